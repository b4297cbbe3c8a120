/*
 * Parses a Spring XML stream, passing bean class names to a SpringFileBeanVisitor.
 */
package org.apache.maven.shared.dependency.analyzer.spring;

import java.io.InputStream;
import java.text.ParseException;

public interface SpringXmlParser {
	
	void parse(InputStream inputStream, SpringFileBeanVisitor springFileBeanVisitor) throws Exception, NoSpringXmlException;

	/**
	 * A ParseException with message and offset, thrown for input that is not Spring XML.
	 */
	final class NoSpringXmlException extends ParseException
	{
	
	    private static final long serialVersionUID = 1L;
	
	    public NoSpringXmlException ( String msg, int offset )
	    {
	
	        super ( msg, offset );
	
	    }
	
	}
}
