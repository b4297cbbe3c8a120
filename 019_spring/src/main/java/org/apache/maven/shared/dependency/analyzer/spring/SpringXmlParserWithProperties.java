/*
 * Adds placeholder resolution to DefaultSpringXmlParser's bean class lookup.
 * getClassNameFromBeanTag finds the class attribute. If its value starts with "${",
 * getPropertyName turns it into a key and getPropertyValue looks that key up in the held
 * Properties; otherwise the value is returned as is.
 */
package org.apache.maven.shared.dependency.analyzer.spring;

import java.util.Iterator;
import java.util.Properties;

import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class SpringXmlParserWithProperties extends DefaultSpringXmlParser {

	private Properties properties;
	
	/**
	 * Starts with an empty table, so every placeholder resolves to null.
	 */
	public SpringXmlParserWithProperties(){
		this.properties = new Properties();
	}
	
	public SpringXmlParserWithProperties(Properties properties){
		this.properties = properties;
	}

	@Override
	protected String getClassNameFromBeanTag ( StartElement startElement )
    {

        for ( Iterator<Attribute> it = startElement.getAttributes (); it.hasNext (); )
        {

            Attribute a = it.next ();

            if ( "class".equals ( a.getName ().getLocalPart () ) )
            {
            	String className = a.getValue();
            	if(isProperty(className)){
            		// Example: "${bean.impl}" becomes key "bean.impl"; a key not in the table
            		// yields null.
            		className = getPropertyValue(getPropertyName(className));
            	}
                return className;
            }

        }

        return null;

    }

	protected String getPropertyValue(String propertyName) {
		return this.properties.getProperty(propertyName);
	}
	
	protected String getPropertyName( String s ) {
		// Removes every $, { and } anywhere, so "${a}.B" gives key "a.B".
		return  s.replace("$", "").replace("{", "").replace("}", "");
	}

	protected boolean isProperty(String s) {
		return s.startsWith("${");
	}
	
	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
