/*
 * Feeds in-memory XML to the Spring bean parsers and collects, in order, every class name handed
 * to the visitor. SpringXmlParserWithProperties is checked for placeholder resolution and for
 * skipped beans. DefaultSpringXmlParser is checked for rejecting a document whose root is not
 * beans.
 */
package org.apache.maven.shared.dependency.analyzer.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.maven.shared.dependency.analyzer.spring.SpringXmlParser.NoSpringXmlException;
import org.junit.Test;

public class SpringXmlParserWithPropertiesTest
{
    private static List<String> parse( SpringXmlParser parser, String xml )
        throws Exception
    {
        List<String> classNames = new ArrayList<>();
        // classNames::add serves as the visitor, so the list keeps the order of the visits.
        parser.parse( new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ), classNames::add );
        return classNames;
    }

    @Test
    public void reportsBeanClassesWithPlaceholdersResolved()
        throws Exception
    {
        Properties properties = new Properties();
        properties.setProperty( "db.driver", "org.h2.Driver" );

        // Nested beans count too: Helper, inside a property, is reported between Service and the
        // driver bean, and ${db.driver} resolves to org.h2.Driver through the given properties.
        List<String> classNames = parse( new SpringXmlParserWithProperties( properties ),
            "<beans xmlns=\"http://www.springframework.org/schema/beans\">"
                + "<bean id=\"service\" class=\"com.example.Service\">"
                + "<property name=\"helper\"><bean class=\"com.example.Helper\"/></property>"
                + "</bean>"
                + "<bean id=\"driver\" class=\"${db.driver}\"/>"
                + "</beans>" );

        assertEquals( Arrays.asList( "com.example.Service", "com.example.Helper", "org.h2.Driver" ), classNames );
    }

    @Test
    public void skipsBeansWithoutClassOrWithUnknownPlaceholder()
        throws Exception
    {
        // No properties are given, so ${missing} cannot resolve, and the bean that has only a
        // parent has no class attribute.
        List<String> classNames = parse( new SpringXmlParserWithProperties(),
            "<beans><bean id=\"child\" parent=\"service\"/><bean class=\"${missing}\"/>"
                + "<bean class=\"com.example.Plain\"/></beans>" );

        // Only the bean with a plain class name is reported.
        assertEquals( Arrays.asList( "com.example.Plain" ), classNames );
    }

    @Test
    public void rejectsXmlThatIsNotSpringBeans()
    {
        // The root element is project, so the root check throws before any bean is visited.
        assertThrows( NoSpringXmlException.class, () -> parse( new DefaultSpringXmlParser(),
            "<project><bean class=\"com.example.Service\"/></project>" ) );
    }
}
