package org.apache.maven.shared.dependency.analyzer.spring;

import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads Spring bean XML with StAX and hands the class name of each bean element to the visitor.
 */
public class DefaultSpringXmlParser implements SpringXmlParser {

	public void parse(InputStream inputStream, SpringFileBeanVisitor springFileBeanVisitor) throws Exception, NoSpringXmlException {
		XMLEventReader reader = XMLInputFactory.newInstance().createXMLEventReader(inputStream);
		try {
			boolean root = true;
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (!event.isStartElement()) {
					continue;
				}
				StartElement startElement = event.asStartElement();
				String name = startElement.getName().getLocalPart();
				if (root) {
					// Spring bean XML has beans as its root element.
					if (!"beans".equals(name)) {
						throw new NoSpringXmlException("Root element is " + name + ", not beans",
								startElement.getLocation().getCharacterOffset());
					}
					root = false;
				} else if ("bean".equals(name)) {
					String className = getClassNameFromBeanTag(startElement);
					// A bean without a class (a child or factory bean) has nothing to report.
					if (className != null) {
						springFileBeanVisitor.visitBeanDefinition(className);
					}
				}
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Returns the value of the bean's class attribute, or null when it has none.
	 */
	protected String getClassNameFromBeanTag(StartElement startElement) {
		Attribute classAttribute = startElement.getAttributeByName(new QName("class"));
		return classAttribute == null ? null : classAttribute.getValue();
	}
}
