/*
 * Tests PlexusConfigurationUtils.merge by parsing two XML strings, merging the first (primary)
 * with the second (secondary) and comparing a one-line rendering of the result. The merge:*
 * attributes on secondary elements choose the policy, and they render as ordinary attributes.
 */
package org.codehaus.plexus.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.StringReader;
import java.util.Arrays;

import org.codehaus.plexus.configuration.xml.XmlPlexusConfiguration;
import org.codehaus.plexus.util.xml.Xpp3DomBuilder;
import org.junit.Test;

public class PlexusConfigurationUtilsTest
{
    private static PlexusConfiguration xml( String xml )
        throws Exception
    {
        return new XmlPlexusConfiguration( Xpp3DomBuilder.build( new StringReader( xml ) ) );
    }

    /** Renders name, sorted attributes, ":value" and {children} on one line. */
    private static String render( PlexusConfiguration configuration )
    {
        StringBuilder out = new StringBuilder( configuration.getName() );
        String[] attributeNames = configuration.getAttributeNames();
        // Sorting keeps the expected strings independent of the order in which a configuration
        // reports its attributes.
        Arrays.sort( attributeNames );
        for ( String attributeName : attributeNames )
        {
            out.append( ' ' ).append( attributeName ).append( '=' ).append( configuration.getAttribute( attributeName ) );
        }
        if ( configuration.getValue() != null )
        {
            out.append( ':' ).append( configuration.getValue() );
        }
        if ( configuration.getChildCount() > 0 )
        {
            out.append( '{' );
            for ( PlexusConfiguration child : configuration.getChildren() )
            {
                out.append( render( child ) ).append( ',' );
            }
            // Overwrites the trailing comma; the count check guarantees at least one, so children
            // a:1 and b give {a:1,b}.
            out.setCharAt( out.length() - 1, '}' );
        }
        return out.toString();
    }

    private static String merge( String primary, String secondary )
        throws Exception
    {
        return render( PlexusConfigurationUtils.merge( xml( primary ), xml( secondary ) ) );
    }

    @Test
    public void mergesChildrenRecursivelyByDefault()
        throws Exception
    {
        // With no policy, a takes the secondary value 2, b keeps x and adds y, and c, found only
        // in the secondary, comes last.
        assertEquals( "config{a:2,b{x:1,y:2},c:3}",
            merge( "<config><a>1</a><b><x>1</x></b></config>", "<config><a>2</a><b><y>2</y></b><c>3</c></config>" ) );
    }

    @Test
    public void appliesEachChildsSelfPolicy()
        throws Exception
    {
        // FIRST keeps the primary f whole and drops the secondary's attribute; LAST keeps the
        // secondary l; BOTH keeps both b elements, primary first; n, missing in the primary, is
        // added.
        assertEquals( "c{f:1,l merge:self=LAST:2,b:1,b merge:self=BOTH:2,n merge:self=FIRST:3}",
            merge( "<c><f>1</f><l>1</l><b>1</b></c>",
                "<c><f merge:self='FIRST'>2</f><l merge:self='LAST'>2</l><b merge:self='BOTH'>2</b>"
                    + "<n merge:self='FIRST'>3</n></c>" ) );
    }

    @Test
    public void appliesEachChildsChildrenPolicy()
        throws Exception
    {
        // FIRST keeps only the primary's children; BOTH lists the primary's children and then the
        // secondary's, so x:1 appears twice unless removeDuplicates drops the secondary copy.
        assertEquals( "c{f{x:1},b merge:children=BOTH{x:1,x:1,y:2},"
            + "d merge:children=BOTH merge:removeDuplicates=true{x:1,y:2}}",
            merge( "<c><f><x>1</x></f><b><x>1</x></b><d><x>1</x></d></c>",
                "<c><f merge:children='FIRST'><x>2</x></f><b merge:children='BOTH'><x>1</x><y>2</y></b>"
                    + "<d merge:children='BOTH' merge:removeDuplicates='true'><x>1</x><y>2</y></d></c>" ) );
        // Only the secondary's x a=1 is dropped, as it matches a primary child; the primary's own
        // same-named x elements all stay.
        assertEquals( "c{d merge:children=BOTH merge:removeDuplicates=true{x a=1,x b=1,x}}",
            merge( "<c><d><x a='1'/><x b='1'/><x/></d></c>",
                "<c><d merge:children='BOTH' merge:removeDuplicates='true'><x a='1'/></d></c>" ) );
    }

    @Test
    public void handlesMissingSidesValuesAndLeaves()
        throws Exception
    {
        PlexusConfiguration only = xml( "<c>1</c>" );
        // A null side returns the other configuration itself, not a copy.
        assertSame( only, PlexusConfigurationUtils.merge( only, null ) );
        assertSame( only, PlexusConfigurationUtils.merge( null, only ) );

        assertEquals( "c:2", merge( "<c>1</c>", "<c>2</c>" ) );
        // A leaf primary merged with a secondary that has children renders as a valueless c
        // holding c:1 and d:2.
        assertEquals( "c{c:1,d:2}", merge( "<c>1</c>", "<c><d>2</d></c>" ) );
    }

    @Test
    public void rejectsDifferentNamesAndUnknownPolicies()
    {
        IllegalArgumentException names = assertThrows( IllegalArgumentException.class,
            () -> merge( "<a/>", "<b/>" ) );
        // The message names the secondary's name first.
        assertEquals( "Cannot merge two PlexusConfiguration elements with different names b!=a", names.getMessage() );

        assertThrows( IllegalArgumentException.class, () -> merge( "<c/>", "<c><d merge:self='merge'/></c>" ) );
    }
}
