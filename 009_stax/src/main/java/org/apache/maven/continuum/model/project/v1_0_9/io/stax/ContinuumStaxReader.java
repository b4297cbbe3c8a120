/*
 * Reads a Continuum database XML document through a StAX stream reader and builds the v1_0_9 model
 * tree, with one private parse method per element type. Below the root, each parse method starts
 * with the reader on its element's start tag, walks the direct children with nextTag, dispatches
 * on local name, and returns with the reader on that element's end tag. References given as id
 * attributes on schedule, project and projectGroup elements are only recorded while parsing. After
 * the whole document is read, resolveReferences walks the tree and swaps them for parsed
 * instances. A strict flag decides whether unknown field tags and unparsable numbers throw or are
 * passed over, numbers then reading as zero.
 */
package org.apache.maven.continuum.model.project.v1_0_9.io.stax;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.maven.continuum.model.project.v1_0_9.BuildDefinition;
import org.apache.maven.continuum.model.project.v1_0_9.BuildResult;
import org.apache.maven.continuum.model.project.v1_0_9.ContinuumDatabase;
import org.apache.maven.continuum.model.project.v1_0_9.Project;
import org.apache.maven.continuum.model.project.v1_0_9.ProjectGroup;
import org.apache.maven.continuum.model.project.v1_0_9.Schedule;
import org.codehaus.plexus.util.xml.Xpp3Dom;

/**
 * The six maps are per-instance state: the instance maps fill as elements are parsed, and the
 * reference maps are read back by resolveReferences once parsing ends. They are created lazily and
 * nothing here clears them, so a second read on the same object still sees entries from the first
 * document.
 */
public class ContinuumStaxReader
{
    /**
     * Project groups keyed by their modello.id attribute and by String.valueOf of their parsed id.
     * parseProjectGroup fills it, and it is read when a project's projectGroup reference is
     * resolved.
     */
    private Map projectGroupInstances;
    
    /**
     * Projects keyed the same two ways as project groups, filled by parseProject and looked up
     * when a build result's project reference is resolved.
     */
    private Map projectInstances;
    
    /**
     * For each Project object, a map from the field name "projectGroup" to the id attribute found
     * on that project's projectGroup element.
     */
    private Map projectGroupReferences;
    
    /**
     * For each BuildResult object, a map holding the id attribute of its project element under the
     * key "project".
     */
    private Map projectReferences;
    
    /**
     * For each BuildDefinition object, a map holding the id attribute of its schedule element
     * under the key "schedule".
     */
    private Map scheduleReferences;
    
    /**
     * Schedules keyed by modello.id and by String.valueOf of their parsed id, filled by
     * parseSchedule and matched against the ids in scheduleReferences.
     */
    private Map scheduleInstances;
    
    /**
     * Builds an Xpp3Dom tree from the element the reader is on, using two parallel stacks:
     * elements holds the open nodes and values holds each open node's text buffer at the same
     * index. Example with <a x="1"><b>hi</b></a>: a is pushed, then b is pushed and added as a's
     * child. "hi" is appended to b's buffer, and closing b sets its value to "hi". Closing a at
     * depth 0 returns a, with attribute x set to "1".
     */
    private Xpp3Dom buildDom( XMLStreamReader xmlStreamReader )
        throws XMLStreamException
    {
        List elements = new ArrayList();

        List values = new ArrayList();

        // Reads the current event instead of calling next first, so the start tag the reader
        // already sits on becomes the root node.
        int eventType = xmlStreamReader.getEventType();

        while ( xmlStreamReader.hasNext() )
        {
            if ( eventType == XMLStreamConstants.START_ELEMENT )
            {
                String rawName = xmlStreamReader.getLocalName();

                // The node takes the local name, so a prefixed tag such as x:tag yields a node
                // named tag.
                Xpp3Dom childConfiguration = new Xpp3Dom( rawName );

                // ----------------------------------------------------------------------
                // Accumulate the child into the parent
                // ----------------------------------------------------------------------

                int depth = elements.size();

                // Only non-root nodes are attached to a parent. The root has nothing below it on
                // the stack and is the node finally returned.
                if ( depth > 0 )
                {
                    Xpp3Dom parent = (Xpp3Dom) elements.get( depth - 1 );

                    parent.addChild( childConfiguration );
                }

                // ----------------------------------------------------------------------
                // Make sure the child is part of the parent so it will be returned
                // if there are no children of the element that we just found
                // ----------------------------------------------------------------------

                elements.add( childConfiguration );

                if ( xmlStreamReader.isEndElement() )
                {
                    values.add( null );
                }
                else
                {
                    values.add( new StringBuffer() );
                }

                // Attributes are copied by local name, so any namespace prefix on an attribute is
                // dropped.
                int attributesSize = xmlStreamReader.getAttributeCount();
                for ( int attributeIndex = 0; attributeIndex < attributesSize; attributeIndex++ )
                {
                    String name = xmlStreamReader.getAttributeLocalName( attributeIndex );
                    String value = xmlStreamReader.getAttributeValue( attributeIndex );
                    childConfiguration.setAttribute( name, value );
                }

            }
            else if ( eventType == XMLStreamConstants.CHARACTERS )
            {
                // Text always goes to the innermost open element, which is the last entry of
                // values.
                int depth = values.size() - 1;

                StringBuffer valueBuffer = (StringBuffer) values.get( depth );

 
                String text = xmlStreamReader.getText();
                // Each text chunk is trimmed on its own before it is appended, so whitespace at
                // chunk borders is lost: chunks "a " and " b" join as "ab".
                text = text.trim();
                valueBuffer.append( text );
            }
            else if ( eventType == XMLStreamConstants.END_ELEMENT )
            {
                // depth is the index of the element being closed. Popping both stacks at that
                // index keeps them aligned.
                int depth = elements.size() - 1;

                Xpp3Dom finishedConfiguration = (Xpp3Dom) elements.remove( depth );

                Object accumulatedValue = values.remove( depth );

                // Only leaf elements get a value. Text collected for an element that has child
                // elements is discarded.
                if ( finishedConfiguration.getChildCount() == 0 )
                {
                    if ( accumulatedValue == null )
                    {
                        finishedConfiguration.setValue( null );
                    }
                    else
                    {
                        finishedConfiguration.setValue( accumulatedValue.toString() );
                    }
                }

                // Depth 0 means the starting element has just closed, so the subtree is complete
                // and the reader is left on its end tag.
                if ( depth == 0 )
                {
                    return finishedConfiguration;
                }
            }

            // Advancing at the end of the loop body means the first pass handles the event the
            // reader was already on.
            eventType = xmlStreamReader.next();
        }

        // Reached only if the stream runs out before the starting element has closed.
        throw new IllegalStateException( "End of document found before returning to 0 depth" );
    }

    /**
     * Returns true when the current start tag matches tagName or alias. It records tagName in the
     * per-element parsed set, so a second occurrence throws "Duplicated tag" with the reader
     * location. Every call in this class passes a null alias, and String.equals(null) is false, so
     * only tagName can match. Example: a buildDefinition with two id children passes the first id
     * and fails on the second.
     */
    private boolean checkFieldWithDuplicate( XMLStreamReader xmlStreamReader,
                                             String tagName,
                                             String alias,
                                             Set parsed )
        throws XMLStreamException
    {
        // Only local names are compared, so namespaces play no part in field matching.
        if ( xmlStreamReader.getLocalName().equals( tagName ) || xmlStreamReader.getLocalName().equals( alias ) )
        {
            if ( parsed.contains( tagName ) )
            {
                throw new XMLStreamException( "Duplicated tag: '" + tagName + "'", xmlStreamReader.getLocation() );
            }
            // The canonical tagName is recorded even when the alias matched, so a tag and its
            // alias count as one field.
            parsed.add( tagName );
            return true;
        }
        // A false result lets the caller fall through to its next candidate field and finally to
        // its unknown-tag branch.
        return false;
    }

    /**
     * Uses Boolean.valueOf, so only "true" in any letter case yields true, and any other text such
     * as "yes" or "1" yields false. It never throws, so strict mode does not check boolean fields.
     * Null also yields false, though the callers have already put their default in place of null.
     */
    private boolean getBooleanValue( String s, String attribute, XMLStreamReader xmlStreamReader )
        throws XMLStreamException
    {
        if ( s != null )
        {
            return Boolean.valueOf( s ).booleanValue();
        }
        else
        {
            return false;
        }
    }

    /**
     * Parses with Byte.valueOf and returns 0 for null. Text that is not a number, or is outside
     * the byte range such as "200", throws in strict mode with the element name and location, and
     * gives 0 otherwise. The short, int, long, float and double variants below follow the same
     * pattern.
     */
    private byte getByteValue( String s, String attribute, XMLStreamReader xmlStreamReader, boolean strict )
        throws XMLStreamException
    {
        if ( s != null )
        {
            try
            {
                return Byte.valueOf( s ).byteValue();
            }
            catch ( NumberFormatException e )
            {
                if ( strict )
                {
                    throw new XMLStreamException(
                                                  "Unable to parse element '" + attribute + "', must be a byte but was '"
                                                      + s + "'", xmlStreamReader.getLocation() );
                }
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns the first character of the text, so "xyz" gives 'x'. Null gives the zero character.
     */
    private char getCharacterValue( String s, String attribute, XMLStreamReader xmlStreamReader )
        throws XMLStreamException
    {
        if ( s != null )
        {
            return s.charAt( 0 );
        }
        else
        {
            return 0;
        }
    }

    /**
     * Turns text into a Date by one of two routes chosen by format. The literal "long" parses the
     * text as milliseconds since the epoch, and any other string is used as a SimpleDateFormat
     * pattern with US locale. A null format falls back to the pattern on the next lines. Parse
     * failures always throw, whatever the strictness, and null text gives null.
     */
    private java.util.Date getDateValue( String s, String attribute, String format, XMLStreamReader xmlStreamReader )
        throws XMLStreamException
    {
        if ( s != null )
        {
            String effectiveFormat = format;
            if ( format == null )
            {
                effectiveFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            }
            if ( "long".equals( effectiveFormat ) )
            {
                try
                {
                    return new java.util.Date( Long.parseLong( s ) );
                }
                catch ( NumberFormatException e )
                {
                    // The NumberFormatException message becomes the stream exception's message. No
                    // reader location is attached, unlike the numeric helpers.
                    throw new XMLStreamException( e.getMessage() );
                }
            }
            else
            {
                try
                {
                    // A formatter is built on each call, so no parsing state is shared between
                    // calls.
                    java.text.DateFormat dateParser = new java.text.SimpleDateFormat( effectiveFormat, java.util.Locale.US );

                    return dateParser.parse( s );
                }
                catch ( java.text.ParseException e )
                {
                    throw new XMLStreamException( e.getMessage() );
                }
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Replaces the text with defaultValue only when it is null. Any non-null text is kept as it is
     * and is then trimmed by getTrimmedValue in the callers.
     */
    private String getDefaultValue( String s, String defaultValue )
    {
        if ( s == null )
        {
            s = defaultValue;
        }
        return s;
    }

    /**
     * Same null and failure handling as getByteValue, using Double.valueOf: "1.5e3" parses to
     * 1500.0, while "abc" throws in strict mode and gives 0 otherwise.
     */
    private double getDoubleValue( String s, String attribute, XMLStreamReader xmlStreamReader, boolean strict )
        throws XMLStreamException
    {
        if ( s != null )
        {
            try
            {
                return Double.valueOf( s ).doubleValue();
            }
            catch ( NumberFormatException e )
            {
                if ( strict )
                {
                    throw new XMLStreamException( "Unable to parse element '" + attribute
                        + "', must be a floating point number but was '" + s + "'", xmlStreamReader.getLocation() );
                }
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    /**
     * Float.valueOf version of the same pattern. Text such as "2.5" gives 2.5f, and an unparsable
     * text throws only in strict mode.
     */
    private float getFloatValue( String s, String attribute, XMLStreamReader xmlStreamReader, boolean strict )
        throws XMLStreamException
    {
        if ( s != null )
        {
            try
            {
                return Float.valueOf( s ).floatValue();
            }
            catch ( NumberFormatException e )
            {
                if ( strict )
                {
                    throw new XMLStreamException( "Unable to parse element '" + attribute
                        + "', must be a floating point number but was '" + s + "'", xmlStreamReader.getLocation() );
                }
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    /**
     * Used for every int field here. Example from a caller: text " 42 " is not null, so the
     * default is unused; getTrimmedValue makes it "42", and Integer.valueOf returns 42. Text "4x"
     * throws in strict mode and becomes 0 in lenient mode. "2147483648", one past
     * Integer.MAX_VALUE, also counts as unparsable.
     */
    private int getIntegerValue( String s, String attribute, XMLStreamReader xmlStreamReader, boolean strict )
        throws XMLStreamException
    {
        if ( s != null )
        {
            try
            {
                return Integer.valueOf( s ).intValue();
            }
            catch ( NumberFormatException e )
            {
                if ( strict )
                {
                    throw new XMLStreamException( "Unable to parse element '" + attribute
                        + "', must be an integer but was '" + s + "'", xmlStreamReader.getLocation() );
                }
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    /**
     * Used for the time, date and duration fields, which are therefore stored as plain numbers.
     * "1700000000000" fits here, though it would overflow an int.
     */
    private long getLongValue( String s, String attribute, XMLStreamReader xmlStreamReader, boolean strict )
        throws XMLStreamException
    {
        if ( s != null )
        {
            try
            {
                return Long.valueOf( s ).longValue();
            }
            catch ( NumberFormatException e )
            {
                if ( strict )
                {
                    throw new XMLStreamException( "Unable to parse element '" + attribute
                        + "', must be a long integer but was '" + s + "'", xmlStreamReader.getLocation() );
                }
                return 0L;
            }
        }
        else
        {
            return 0L;
        }
    }

    /**
     * Throws only when the value is null and strict is true. In lenient mode null passes through
     * unchanged, and non-null values are returned untouched.
     */
    private String getRequiredAttributeValue( String s, String attribute, XMLStreamReader xmlStreamReader, boolean strict )
        throws XMLStreamException
    {
        if ( s == null )
        {
            if ( strict )
            {
                throw new XMLStreamException( "Missing required value for attribute '" + attribute + "'",
                                              xmlStreamReader.getLocation() );
            }
        }
        return s;
    }

    /**
     * Short.valueOf version. "40000" exceeds the short range and is treated as unparsable.
     */
    private short getShortValue( String s, String attribute, XMLStreamReader xmlStreamReader, boolean strict )
        throws XMLStreamException
    {
        if ( s != null )
        {
            try
            {
                return Short.valueOf( s ).shortValue();
            }
            catch ( NumberFormatException e )
            {
                if ( strict )
                {
                    throw new XMLStreamException( "Unable to parse element '" + attribute
                        + "', must be a short integer but was '" + s + "'", xmlStreamReader.getLocation() );
                }
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    /**
     * Strips leading and trailing whitespace and passes null through, so null text stays null in
     * the string fields.
     */
    private String getTrimmedValue( String s )
    {
        if ( s != null )
        {
            s = s.trim();
        }
        return s;
    }

    /**
     * Fills a BuildDefinition from its child elements. The schedule child is not parsed into a
     * Schedule here. Its id is only noted for resolveReferences, because the schedule elements
     * themselves are read from the database-level schedules list.
     */
    private org.apache.maven.continuum.model.project.v1_0_9.BuildDefinition parseBuildDefinition( String tagName,
                                                                                                  XMLStreamReader xmlStreamReader,
                                                                                                  boolean strict,
                                                                                                  String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.project.v1_0_9.BuildDefinition buildDefinition = new org.apache.maven.continuum.model.project.v1_0_9.BuildDefinition();
        // parsed is local to this element, so the same field name may appear once in each
        // buildDefinition.
        Set parsed = new HashSet();
        // nextTag skips whitespace and comments. It stops at the next child start tag, or at this
        // element's end tag, which ends the loop. Non-whitespace text between children makes it
        // throw. Every child parser below loops the same way.
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "id", null, parsed ) )
            {
                // Order of steps: null text is replaced by "0", then trimmed, then parsed.
                // getElementText leaves the reader on the field's end tag, ready for the next
                // nextTag.
                buildDefinition.setId( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "id", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "defaultForProject", null, parsed ) )
            {
                // defaultForProject falls back to "false" when its text is null.
                buildDefinition.setDefaultForProject( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "false" ) ), "defaultForProject", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "goals", null, parsed ) )
            {
                // String fields skip the default step: null text stays null, and any other text is
                // only trimmed.
                buildDefinition.setGoals( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "arguments", null, parsed ) )
            {
                buildDefinition.setArguments( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "buildFile", null, parsed ) )
            {
                buildDefinition.setBuildFile( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "schedule", null, parsed ) )
            {
                // Only the id attribute matters. Without it nothing is recorded, and the
                // definition keeps whatever schedule it already had.
                String refId = xmlStreamReader.getAttributeValue( null, "id" );
                if ( refId != null )
                {
                    if ( scheduleReferences == null )
                    {
                        scheduleReferences = new HashMap();
                    }
                    // The reference map is keyed by the BuildDefinition object itself.
                    // resolveReferences therefore has to reach the same instance that was added to
                    // the project or group.
                    Map refs = (Map) scheduleReferences.get( buildDefinition );
                    if ( refs == null )
                    {
                        refs = new HashMap();
                        scheduleReferences.put( buildDefinition, refs );
                    }
                    // Stores the raw attribute text, for example "3". Later it must equal a key in
                    // scheduleInstances exactly, with no trimming.
                    refs.put( "schedule", refId );
                }
                // Advances to the schedule element's end tag so the outer nextTag moves on to the
                // next sibling. For <schedule id="3"/> the very next event is already that end
                // tag.
                while ( xmlStreamReader.getEventType() != XMLStreamConstants.END_ELEMENT )
                {
                    xmlStreamReader.next();
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "latestBuildId", null, parsed ) )
            {
                // latestBuildId is kept as the number given. It is not checked against any parsed
                // build result.
                buildDefinition.setLatestBuildId( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "latestBuildId", xmlStreamReader, strict ) );
                continue;
            }
            else if ( strict )
            {
                // Strict mode rejects any child name not listed above and reports the reader
                // location.
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                // Lenient mode skips an unknown subtree by counting depth. For <foo><bar/></foo>
                // the count starts at 1, bar's start makes 2, bar's end makes 1, and foo's end
                // makes 0. That leaves the reader on foo's end tag, just as the known-field
                // branches do.
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        // Returned once this element's end tag is reached. Fields that never appeared keep the
        // values the BuildDefinition constructor gave them.
        return buildDefinition;
    }

    /**
     * Fills a BuildResult, parsing its scmResult and testResult subtrees in place and noting only
     * the id of its project element for later resolution. A buildResult is parsed only inside
     * parseProject, so projectInstances already exists when this reference is resolved.
     */
    private org.apache.maven.continuum.model.project.v1_0_9.BuildResult parseBuildResult( String tagName,
                                                                                          XMLStreamReader xmlStreamReader,
                                                                                          boolean strict,
                                                                                          String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.project.v1_0_9.BuildResult buildResult = new org.apache.maven.continuum.model.project.v1_0_9.BuildResult();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "project", null, parsed ) )
            {
                // As with schedules, a project element without an id attribute leaves no entry.
                String refId = xmlStreamReader.getAttributeValue( null, "id" );
                if ( refId != null )
                {
                    if ( projectReferences == null )
                    {
                        projectReferences = new HashMap();
                    }
                    // Keyed by this BuildResult instance, the one that parseProject adds to its
                    // buildResults list.
                    Map refs = (Map) projectReferences.get( buildResult );
                    if ( refs == null )
                    {
                        refs = new HashMap();
                        projectReferences.put( buildResult, refs );
                    }
                    refs.put( "project", refId );
                }
                while ( xmlStreamReader.getEventType() != XMLStreamConstants.END_ELEMENT )
                {
                    xmlStreamReader.next();
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "id", null, parsed ) )
            {
                buildResult.setId( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "id", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "buildNumber", null, parsed ) )
            {
                buildResult.setBuildNumber( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "buildNumber", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "state", null, parsed ) )
            {
                buildResult.setState( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "state", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "trigger", null, parsed ) )
            {
                // trigger and state are stored as plain ints, and this reader gives their values
                // no meaning.
                buildResult.setTrigger( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "trigger", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "username", null, parsed ) )
            {
                buildResult.setUsername( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "startTime", null, parsed ) )
            {
                // Times are read as long numbers and are not interpreted as dates here.
                buildResult.setStartTime( getLongValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "startTime", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "endTime", null, parsed ) )
            {
                buildResult.setEndTime( getLongValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "endTime", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "error", null, parsed ) )
            {
                buildResult.setError( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "success", null, parsed ) )
            {
                // Any text other than true in some letter case gives false, and null text falls
                // back to "false".
                buildResult.setSuccess( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "false" ) ), "success", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "exitCode", null, parsed ) )
            {
                buildResult.setExitCode( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "exitCode", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "scmResult", null, parsed ) )
            {
                // Hands control to parseScmResult while the reader is on the scmResult start tag.
                // It returns on the matching end tag.
                buildResult.setScmResult( parseScmResult( "scmResult", xmlStreamReader, strict, encoding ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "testResult", null, parsed ) )
            {
                // parseTestResult reads its whole subtree, down to suite results and their
                // failures, before control returns here.
                buildResult.setTestResult( parseTestResult( "testResult", xmlStreamReader, strict, encoding ) );
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return buildResult;
    }

    /**
     * Fills a ChangeFile from three string children, each trimmed. Unknown tags are handled in
     * strict and lenient mode as in the other parsers.
     */
    private org.apache.maven.continuum.model.scm.v1_0_9.ChangeFile parseChangeFile( String tagName,
                                                                                    XMLStreamReader xmlStreamReader,
                                                                                    boolean strict,
                                                                                    String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.scm.v1_0_9.ChangeFile changeFile = new org.apache.maven.continuum.model.scm.v1_0_9.ChangeFile();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "name", null, parsed ) )
            {
                changeFile.setName( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "revision", null, parsed ) )
            {
                changeFile.setRevision( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "status", null, parsed ) )
            {
                changeFile.setStatus( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return changeFile;
    }

    /**
     * Fills a ChangeSet from author, comment, a numeric date and a files wrapper, whose file
     * elements are each parsed by parseChangeFile.
     */
    private org.apache.maven.continuum.model.scm.v1_0_9.ChangeSet parseChangeSet( String tagName,
                                                                                  XMLStreamReader xmlStreamReader,
                                                                                  boolean strict,
                                                                                  String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.scm.v1_0_9.ChangeSet changeSet = new org.apache.maven.continuum.model.scm.v1_0_9.ChangeSet();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "author", null, parsed ) )
            {
                changeSet.setAuthor( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "comment", null, parsed ) )
            {
                changeSet.setComment( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "date", null, parsed ) )
            {
                // The date field takes a number parsed as a long, with null text read as "0".
                changeSet.setDate( getLongValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "date", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "files", null, parsed ) )
            {
            // A fresh list is set before any item is added, so a files wrapper with no children
            // still leaves an empty list on the ChangeSet. Items are then appended through
            // addFile.
            List files = new ArrayList();                changeSet.setFiles( files );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    // Inside a list wrapper only the item tag name is accepted. Any other tag
                    // throws even in lenient mode, because this branch does not check strict.
                    if ( xmlStreamReader.getLocalName().equals( "file" ) )
                    {
                        changeSet.addFile( parseChangeFile( "file", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                // The inner loop has stopped on the files end tag, so continue resumes the outer
                // loop at the next sibling.
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return changeSet;
    }

    /**
     * Handles the root differently from the other parsers. Instead of looping nextTag over direct
     * children, it pulls every remaining event with next until the stream ends. It is therefore
     * entered before the root start tag and consumes the rest of the document. The root tag only
     * sets foundRoot, and known section names are recognised at any start tag.
     */
    private org.apache.maven.continuum.model.project.v1_0_9.ContinuumDatabase parseContinuumDatabase( String tagName,
                                                                                                      XMLStreamReader xmlStreamReader,
                                                                                                      boolean strict,
                                                                                                      String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.project.v1_0_9.ContinuumDatabase continuumDatabase = new org.apache.maven.continuum.model.project.v1_0_9.ContinuumDatabase();
        Set parsed = new HashSet();
        // The encoding found by the read methods is stored on the model.
        continuumDatabase.setModelEncoding( encoding );
        boolean foundRoot = false;
        while ( xmlStreamReader.hasNext() )
        {
            int eventType = xmlStreamReader.next();
            if ( eventType == XMLStreamConstants.START_ELEMENT )
            {
                // Matches on local name only, so a namespace-qualified root is accepted as well.
                if ( xmlStreamReader.getLocalName().equals( tagName ) )
                {
                    foundRoot = true;
                    continue;
                }
            }
            // Text, comments, end tags and every other non-start event fall through here and are
            // ignored.
            if ( eventType != XMLStreamConstants.START_ELEMENT )
            {
                // ignore any other event type
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "projectGroups", null, parsed ) )
            {
                List projectGroups = new ArrayList();
                continuumDatabase.setProjectGroups( projectGroups );
                // Loops over the children of projectGroups until its end tag. Each projectGroup
                // parse consumes its own subtree.
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "projectGroup" ) )
                    {
                        continuumDatabase.addProjectGroup( parseProjectGroup( "projectGroup", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "systemConfiguration", null, parsed ) )
            {
                // systemConfiguration is parsed as one nested element with its own duplicate set.
                continuumDatabase.setSystemConfiguration( parseSystemConfiguration( "systemConfiguration", xmlStreamReader, strict, encoding ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "schedules", null, parsed ) )
            {
                List schedules = new ArrayList();
                continuumDatabase.setSchedules( schedules );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "schedule" ) )
                    {
                        // Schedules parsed here become the lookup targets for the schedule ids
                        // recorded by build definitions.
                        continuumDatabase.addSchedule( parseSchedule( "schedule", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( foundRoot )
            {
                if ( strict )
                {
                    throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                }
            }
        }
        // Returns when the stream has no more events, not at the root's end tag.
        return continuumDatabase;
    }

    /**
     * Fills a NotificationAddress. The type field falls back to "mail" when its text is null, and
     * the configuration block becomes key/value pairs.
     */
    private org.apache.maven.continuum.model.system.v1_0_9.NotificationAddress parseNotificationAddress( String tagName,
                                                                                                         XMLStreamReader xmlStreamReader,
                                                                                                         boolean strict,
                                                                                                         String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.system.v1_0_9.NotificationAddress notificationAddress = new org.apache.maven.continuum.model.system.v1_0_9.NotificationAddress();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "type", null, parsed ) )
            {
                notificationAddress.setType( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "mail" ) ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "address", null, parsed ) )
            {
                notificationAddress.setAddress( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "configuration", null, parsed ) )
            {
                // Each child of configuration becomes one entry, with its local name as the key
                // and its trimmed text as the value: <host> x </host> adds key host with value x.
                // getElementText throws if such a child has elements of its own. These keys do not
                // pass through the duplicate check.
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    String key = xmlStreamReader.getLocalName();
                    String value = xmlStreamReader.getElementText().trim();
                    notificationAddress.addConfiguration( key, value );
                }
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return notificationAddress;
    }

    /**
     * Fills a Project and recurses into build results, checkout result, developers, parent,
     * dependencies, notifiers and build definitions. It also notes the id of its projectGroup
     * element for resolution. The project is registered under its modello.id attribute before its
     * children are read, and under its parsed id afterwards, so a project reference may use either
     * key.
     */
    private org.apache.maven.continuum.model.project.v1_0_9.Project parseProject( String tagName,
                                                                                  XMLStreamReader xmlStreamReader,
                                                                                  boolean strict,
                                                                                  String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.project.v1_0_9.Project project = new org.apache.maven.continuum.model.project.v1_0_9.Project();
        Set parsed = new HashSet();
        if ( projectInstances == null )
        {
            projectInstances = new HashMap();
        }
        // Reads the attribute while the reader is still on the project start tag; after nextTag
        // the start tag's attributes are no longer available.
        String modelloId = xmlStreamReader.getAttributeValue( null, "modello.id" );
        if ( modelloId != null )
        {
            projectInstances.put( modelloId, project );
        }
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "id", null, parsed ) )
            {
                project.setId( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "id", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "groupId", null, parsed ) )
            {
                project.setGroupId( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "artifactId", null, parsed ) )
            {
                project.setArtifactId( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "executorId", null, parsed ) )
            {
                project.setExecutorId( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "name", null, parsed ) )
            {
                project.setName( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "description", null, parsed ) )
            {
                project.setDescription( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "url", null, parsed ) )
            {
                project.setUrl( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "scmUrl", null, parsed ) )
            {
                project.setScmUrl( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "scmTag", null, parsed ) )
            {
                project.setScmTag( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "scmUsername", null, parsed ) )
            {
                project.setScmUsername( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "scmPassword", null, parsed ) )
            {
                project.setScmPassword( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "version", null, parsed ) )
            {
                project.setVersion( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "state", null, parsed ) )
            {
                // state falls back to "1" for null text, while the other int fields here fall back
                // to "0".
                project.setState( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "1" ) ), "state", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "oldState", null, parsed ) )
            {
                project.setOldState( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "oldState", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "latestBuildId", null, parsed ) )
            {
                project.setLatestBuildId( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "latestBuildId", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "buildNumber", null, parsed ) )
            {
                project.setBuildNumber( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "buildNumber", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "workingDirectory", null, parsed ) )
            {
                project.setWorkingDirectory( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "buildResults", null, parsed ) )
            {
            // Same wrapper pattern as elsewhere: the list is set first, each buildResult is parsed
            // and appended, and any other child tag throws.
            List buildResults = new ArrayList();                project.setBuildResults( buildResults );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "buildResult" ) )
                    {
                        project.addBuildResult( parseBuildResult( "buildResult", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "checkoutResult", null, parsed ) )
            {
                // checkoutResult has the ScmResult shape and reuses parseScmResult.
                project.setCheckoutResult( parseScmResult( "checkoutResult", xmlStreamReader, strict, encoding ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "developers", null, parsed ) )
            {
            List developers = new ArrayList();                project.setDevelopers( developers );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "developer" ) )
                    {
                        project.addDeveloper( parseProjectDeveloper( "developer", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "parent", null, parsed ) )
            {
                // The parent is read with the same parser and type as a dependency, so it holds
                // groupId, artifactId and version.
                project.setParent( parseProjectDependency( "parent", xmlStreamReader, strict, encoding ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "dependencies", null, parsed ) )
            {
            // Each dependency item reuses parseProjectDependency.
            List dependencies = new ArrayList();                project.setDependencies( dependencies );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "dependency" ) )
                    {
                        project.addDependency( parseProjectDependency( "dependency", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "projectGroup", null, parsed ) )
            {
                // Records the group id for resolveReferences. Projects are parsed only inside
                // parseProjectGroup, so projectGroupInstances already exists when this reference
                // is resolved.
                String refId = xmlStreamReader.getAttributeValue( null, "id" );
                if ( refId != null )
                {
                    if ( projectGroupReferences == null )
                    {
                        projectGroupReferences = new HashMap();
                    }
                    Map refs = (Map) projectGroupReferences.get( project );
                    if ( refs == null )
                    {
                        refs = new HashMap();
                        projectGroupReferences.put( project, refs );
                    }
                    refs.put( "projectGroup", refId );
                }
                // Moves to the projectGroup element's own end tag so the outer nextTag continues
                // with the next sibling.
                while ( xmlStreamReader.getEventType() != XMLStreamConstants.END_ELEMENT )
                {
                    xmlStreamReader.next();
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "notifiers", null, parsed ) )
            {
            List notifiers = new ArrayList();                project.setNotifiers( notifiers );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "notifier" ) )
                    {
                        project.addNotifier( parseProjectNotifier( "notifier", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "buildDefinitions", null, parsed ) )
            {
            // Build definitions parsed here record their schedule references under these very
            // instances, which resolveReferences later reaches through the project.
            List buildDefinitions = new ArrayList();                project.setBuildDefinitions( buildDefinitions );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "buildDefinition" ) )
                    {
                        project.addBuildDefinition( parseBuildDefinition( "buildDefinition", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        // The second registration uses the parsed id: id 7 is stored under "7". A project with no
        // id child is stored under String.valueOf of the constructor's default. If two projects
        // share an id, only the later one stays under that key.
        projectInstances.put( String.valueOf( project.getId() ), project );
        return project;
    }

    /**
     * Fills a ProjectDependency from groupId, artifactId and version, each trimmed. It is used
     * both for dependency items and for a project's parent.
     */
    private org.apache.maven.continuum.model.project.v1_0_9.ProjectDependency parseProjectDependency( String tagName,
                                                                                                      XMLStreamReader xmlStreamReader,
                                                                                                      boolean strict,
                                                                                                      String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.project.v1_0_9.ProjectDependency projectDependency = new org.apache.maven.continuum.model.project.v1_0_9.ProjectDependency();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "groupId", null, parsed ) )
            {
                projectDependency.setGroupId( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "artifactId", null, parsed ) )
            {
                projectDependency.setArtifactId( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "version", null, parsed ) )
            {
                projectDependency.setVersion( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return projectDependency;
    }

    /**
     * Fills a ProjectDeveloper. continuumId is an int with null text read as "0", and the other
     * three fields are trimmed strings.
     */
    private org.apache.maven.continuum.model.project.v1_0_9.ProjectDeveloper parseProjectDeveloper( String tagName,
                                                                                                    XMLStreamReader xmlStreamReader,
                                                                                                    boolean strict,
                                                                                                    String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.project.v1_0_9.ProjectDeveloper projectDeveloper = new org.apache.maven.continuum.model.project.v1_0_9.ProjectDeveloper();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "scmId", null, parsed ) )
            {
                projectDeveloper.setScmId( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "name", null, parsed ) )
            {
                projectDeveloper.setName( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "email", null, parsed ) )
            {
                projectDeveloper.setEmail( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "continuumId", null, parsed ) )
            {
                projectDeveloper.setContinuumId( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "continuumId", xmlStreamReader, strict ) );
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return projectDeveloper;
    }

    /**
     * Fills a ProjectGroup, including its projects, notifiers and build definitions. It registers
     * the group in projectGroupInstances under modello.id before the children are read and under
     * its id afterwards. Those are the keys that a project's projectGroup reference is matched
     * against.
     */
    private org.apache.maven.continuum.model.project.v1_0_9.ProjectGroup parseProjectGroup( String tagName,
                                                                                            XMLStreamReader xmlStreamReader,
                                                                                            boolean strict,
                                                                                            String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.project.v1_0_9.ProjectGroup projectGroup = new org.apache.maven.continuum.model.project.v1_0_9.ProjectGroup();
        Set parsed = new HashSet();
        if ( projectGroupInstances == null )
        {
            projectGroupInstances = new HashMap();
        }
        // Read while the reader is still on the group's start tag, before nextTag moves past it.
        String modelloId = xmlStreamReader.getAttributeValue( null, "modello.id" );
        if ( modelloId != null )
        {
            projectGroupInstances.put( modelloId, projectGroup );
        }
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "id", null, parsed ) )
            {
                projectGroup.setId( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "id", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "groupId", null, parsed ) )
            {
                projectGroup.setGroupId( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "name", null, parsed ) )
            {
                projectGroup.setName( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "description", null, parsed ) )
            {
                projectGroup.setDescription( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "projects", null, parsed ) )
            {
            List projects = new ArrayList();                projectGroup.setProjects( projects );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "project" ) )
                    {
                        // Each project registers itself in projectInstances as it is parsed, so
                        // this loop is where projects enter that map.
                        projectGroup.addProject( parseProject( "project", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "notifiers", null, parsed ) )
            {
            List notifiers = new ArrayList();                projectGroup.setNotifiers( notifiers );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "notifier" ) )
                    {
                        projectGroup.addNotifier( parseProjectNotifier( "notifier", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "buildDefinitions", null, parsed ) )
            {
            // Group-level build definitions are resolved by the ProjectGroup branch of
            // resolveReferences, separately from the project-level ones.
            List buildDefinitions = new ArrayList();                projectGroup.setBuildDefinitions( buildDefinitions );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "buildDefinition" ) )
                    {
                        projectGroup.addBuildDefinition( parseBuildDefinition( "buildDefinition", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        // Example: a group with <id>2</id> is stored under "2", and a project inside it carrying
        // <projectGroup id="2"/> then resolves to this object.
        projectGroupInstances.put( String.valueOf( projectGroup.getId() ), projectGroup );
        return projectGroup;
    }

    /**
     * Fills a ProjectNotifier. When a field's text is null it falls back per field: id, from and
     * recipientType to "0", type to "mail", and enabled and every sendOn flag to "true". The
     * configuration block is read into key/value pairs.
     */
    private org.apache.maven.continuum.model.project.v1_0_9.ProjectNotifier parseProjectNotifier( String tagName,
                                                                                                  XMLStreamReader xmlStreamReader,
                                                                                                  boolean strict,
                                                                                                  String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.project.v1_0_9.ProjectNotifier projectNotifier = new org.apache.maven.continuum.model.project.v1_0_9.ProjectNotifier();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "id", null, parsed ) )
            {
                projectNotifier.setId( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "id", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "type", null, parsed ) )
            {
                projectNotifier.setType( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "mail" ) ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "from", null, parsed ) )
            {
                // from is stored as an int, and this reader assigns it no meaning.
                projectNotifier.setFrom( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "from", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "enabled", null, parsed ) )
            {
                projectNotifier.setEnabled( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "true" ) ), "enabled", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "recipientType", null, parsed ) )
            {
                projectNotifier.setRecipientType( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "recipientType", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "sendOnSuccess", null, parsed ) )
            {
                projectNotifier.setSendOnSuccess( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "true" ) ), "sendOnSuccess", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "sendOnFailure", null, parsed ) )
            {
                projectNotifier.setSendOnFailure( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "true" ) ), "sendOnFailure", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "sendOnError", null, parsed ) )
            {
                projectNotifier.setSendOnError( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "true" ) ), "sendOnError", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "sendOnWarning", null, parsed ) )
            {
                projectNotifier.setSendOnWarning( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "true" ) ), "sendOnWarning", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "configuration", null, parsed ) )
            {
                // Configuration children become key/value entries, with the local name as key and
                // the trimmed text as value, as in parseNotificationAddress.
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    String key = xmlStreamReader.getLocalName();
                    String value = xmlStreamReader.getElementText().trim();
                    projectNotifier.addConfiguration( key, value );
                }
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return projectNotifier;
    }

    /**
     * Fills a Schedule and registers it in scheduleInstances under modello.id and, after its
     * children, under its parsed id. A build definition's schedule id attribute is compared with
     * these keys.
     */
    private org.apache.maven.continuum.model.project.v1_0_9.Schedule parseSchedule( String tagName,
                                                                                    XMLStreamReader xmlStreamReader,
                                                                                    boolean strict,
                                                                                    String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.project.v1_0_9.Schedule schedule = new org.apache.maven.continuum.model.project.v1_0_9.Schedule();
        Set parsed = new HashSet();
        if ( scheduleInstances == null )
        {
            scheduleInstances = new HashMap();
        }
        String modelloId = xmlStreamReader.getAttributeValue( null, "modello.id" );
        if ( modelloId != null )
        {
            scheduleInstances.put( modelloId, schedule );
        }
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "id", null, parsed ) )
            {
                schedule.setId( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "id", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "active", null, parsed ) )
            {
                // active falls back to "false" for null text, so only the text true in some letter
                // case turns it on.
                schedule.setActive( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "false" ) ), "active", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "name", null, parsed ) )
            {
                schedule.setName( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "description", null, parsed ) )
            {
                schedule.setDescription( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "delay", null, parsed ) )
            {
                schedule.setDelay( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "delay", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "maxJobExecutionTime", null, parsed ) )
            {
                // maxJobExecutionTime falls back to "3600" when its text is null, while delay
                // falls back to "0".
                schedule.setMaxJobExecutionTime( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "3600" ) ), "maxJobExecutionTime", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "cronExpression", null, parsed ) )
            {
                // cronExpression is trimmed but not validated here.
                schedule.setCronExpression( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        // A schedule with <id>5</id> is stored under "5", the exact string that a <schedule
        // id="5"/> reference must carry.
        scheduleInstances.put( String.valueOf( schedule.getId() ), schedule );
        return schedule;
    }

    /**
     * Fills an ScmResult from its flag and string fields and its changes list, each change element
     * parsed by parseChangeSet. It is used for both scmResult and checkoutResult.
     */
    private org.apache.maven.continuum.model.scm.v1_0_9.ScmResult parseScmResult( String tagName,
                                                                                  XMLStreamReader xmlStreamReader,
                                                                                  boolean strict,
                                                                                  String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.scm.v1_0_9.ScmResult scmResult = new org.apache.maven.continuum.model.scm.v1_0_9.ScmResult();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "success", null, parsed ) )
            {
                scmResult.setSuccess( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "false" ) ), "success", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "commandLine", null, parsed ) )
            {
                scmResult.setCommandLine( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "providerMessage", null, parsed ) )
            {
                scmResult.setProviderMessage( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "commandOutput", null, parsed ) )
            {
                scmResult.setCommandOutput( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "exception", null, parsed ) )
            {
                scmResult.setException( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "changes", null, parsed ) )
            {
            // Same wrapper pattern: an empty list is set, each change is parsed and added, and any
            // other tag inside changes throws.
            List changes = new ArrayList();                scmResult.setChanges( changes );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "change" ) )
                    {
                        scmResult.addChange( parseChangeSet( "change", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return scmResult;
    }

    /**
     * Fills a SuiteResult with its counts, total time and failures, each failure element parsed by
     * parseTestCaseFailure.
     */
    private org.apache.maven.continuum.model.scm.v1_0_9.SuiteResult parseSuiteResult( String tagName,
                                                                                      XMLStreamReader xmlStreamReader,
                                                                                      boolean strict,
                                                                                      String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.scm.v1_0_9.SuiteResult suiteResult = new org.apache.maven.continuum.model.scm.v1_0_9.SuiteResult();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "name", null, parsed ) )
            {
                suiteResult.setName( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "testCount", null, parsed ) )
            {
                // testCount and failureCount are read as given. Their agreement with the failures
                // list is not checked.
                suiteResult.setTestCount( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "testCount", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "failureCount", null, parsed ) )
            {
                suiteResult.setFailureCount( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "failureCount", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "totalTime", null, parsed ) )
            {
                suiteResult.setTotalTime( getLongValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "totalTime", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "failures", null, parsed ) )
            {
            // Each failure item is parsed by parseTestCaseFailure, and any other tag inside
            // failures throws.
            List failures = new ArrayList();                suiteResult.setFailures( failures );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "failure" ) )
                    {
                        suiteResult.addFailure( parseTestCaseFailure( "failure", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return suiteResult;
    }

    /**
     * Fills a SystemConfiguration. Several fields carry string defaults used only when their text
     * is null, such as "Run hourly" for the schedule description and "working-directory" for the
     * working directory. deploymentRepositoryDirectory and baseUrl have no default.
     */
    private org.apache.maven.continuum.model.system.v1_0_9.SystemConfiguration parseSystemConfiguration( String tagName,
                                                                                                         XMLStreamReader xmlStreamReader,
                                                                                                         boolean strict,
                                                                                                         String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.system.v1_0_9.SystemConfiguration systemConfiguration = new org.apache.maven.continuum.model.system.v1_0_9.SystemConfiguration();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "guestAccountEnabled", null, parsed ) )
            {
                // guestAccountEnabled falls back to "true" for null text, while initialized falls
                // back to "false".
                systemConfiguration.setGuestAccountEnabled( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "true" ) ), "guestAccountEnabled", xmlStreamReader ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "defaultScheduleDescription", null, parsed ) )
            {
                systemConfiguration.setDefaultScheduleDescription( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "Run hourly" ) ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "defaultScheduleCronExpression", null, parsed ) )
            {
                // The default cron expression is passed through as a literal string and is not
                // checked here.
                systemConfiguration.setDefaultScheduleCronExpression( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0 0 * * * ?" ) ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "workingDirectory", null, parsed ) )
            {
                systemConfiguration.setWorkingDirectory( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "working-directory" ) ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "buildOutputDirectory", null, parsed ) )
            {
                systemConfiguration.setBuildOutputDirectory( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "build-output-directory" ) ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "deploymentRepositoryDirectory", null, parsed ) )
            {
                systemConfiguration.setDeploymentRepositoryDirectory( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "baseUrl", null, parsed ) )
            {
                systemConfiguration.setBaseUrl( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "initialized", null, parsed ) )
            {
                systemConfiguration.setInitialized( getBooleanValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "false" ) ), "initialized", xmlStreamReader ) );
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return systemConfiguration;
    }

    /**
     * Fills a TestCaseFailure from its name and exception texts, each trimmed.
     */
    private org.apache.maven.continuum.model.scm.v1_0_9.TestCaseFailure parseTestCaseFailure( String tagName,
                                                                                              XMLStreamReader xmlStreamReader,
                                                                                              boolean strict,
                                                                                              String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.scm.v1_0_9.TestCaseFailure testCaseFailure = new org.apache.maven.continuum.model.scm.v1_0_9.TestCaseFailure();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "name", null, parsed ) )
            {
                testCaseFailure.setName( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "exception", null, parsed ) )
            {
                testCaseFailure.setException( getTrimmedValue( xmlStreamReader.getElementText() ) );
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return testCaseFailure;
    }

    /**
     * Fills a TestResult with counts, total time and suite results, each suiteResult parsed by
     * parseSuiteResult, which in turn parses its failures.
     */
    private org.apache.maven.continuum.model.scm.v1_0_9.TestResult parseTestResult( String tagName,
                                                                                    XMLStreamReader xmlStreamReader,
                                                                                    boolean strict,
                                                                                    String encoding )
        throws java.io.IOException, XMLStreamException
    {
        org.apache.maven.continuum.model.scm.v1_0_9.TestResult testResult = new org.apache.maven.continuum.model.scm.v1_0_9.TestResult();
        Set parsed = new HashSet();
        while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
        {
            if ( checkFieldWithDuplicate( xmlStreamReader, "testCount", null, parsed ) )
            {
                testResult.setTestCount( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "testCount", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "failureCount", null, parsed ) )
            {
                testResult.setFailureCount( getIntegerValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "failureCount", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "totalTime", null, parsed ) )
            {
                testResult.setTotalTime( getLongValue( getTrimmedValue( getDefaultValue( xmlStreamReader.getElementText(), "0" ) ), "totalTime", xmlStreamReader, strict ) );
                continue;
            }
            else if ( checkFieldWithDuplicate( xmlStreamReader, "suiteResults", null, parsed ) )
            {
            // Same wrapper pattern: the list is set first, and a tag other than suiteResult inside
            // suiteResults throws.
            List suiteResults = new ArrayList();                testResult.setSuiteResults( suiteResults );
                while ( xmlStreamReader.nextTag() == XMLStreamConstants.START_ELEMENT )
                {
                    if ( xmlStreamReader.getLocalName().equals( "suiteResult" ) )
                    {
                        testResult.addSuiteResult( parseSuiteResult( "suiteResult", xmlStreamReader, strict, encoding ) );
                    }
                    else
                    {
                        throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
                    }
                }
                continue;
            }
            else if ( strict )
            {
                throw new XMLStreamException( "Unrecognised tag: '" + xmlStreamReader.getLocalName() + "'", xmlStreamReader.getLocation() );
            }
            else
            {
                int unrecognizedTagCount = 1;
                while ( unrecognizedTagCount != 0 )
                {
                    xmlStreamReader.next();
                    if ( xmlStreamReader.getEventType() == XMLStreamConstants.START_ELEMENT )
                    {
                        unrecognizedTagCount++;
                    }
                    else if ( xmlStreamReader.getEventType() == XMLStreamConstants.END_ELEMENT )
                    {
                        unrecognizedTagCount--;
                    }
                }
            }
        }
        return testResult;
    }

    /**
     * Parses the whole document, then resolves the recorded references, so a reference may point
     * to an element that appears later in the document. The Reader is not closed here, so the
     * caller keeps ownership of it.
     */
    public org.apache.maven.continuum.model.project.v1_0_9.ContinuumDatabase read( java.io.Reader reader, boolean strict )
        throws IOException, XMLStreamException
    {
        // A new factory is made on each call, so property settings do not carry over between
        // reads.
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // external entities are never resolved from the parsed document
        inputFactory.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE );
        XMLStreamReader xmlStreamReader = inputFactory.createXMLStreamReader( reader );
        // Taken from the XML declaration. It is null when the document declares none, and the
        // model encoding is then null too.
        String encoding = xmlStreamReader.getCharacterEncodingScheme();
        // The stream reader is still before the root start tag, which is where
        // parseContinuumDatabase expects it.
        ContinuumDatabase value = parseContinuumDatabase( "continuumDatabase", xmlStreamReader, strict, encoding  );
        // Must run after parsing completes, since only then are all schedules, groups and projects
        // registered.
        resolveReferences( value );
        return value;
    }

    public org.apache.maven.continuum.model.project.v1_0_9.ContinuumDatabase read( java.io.Reader reader )
        throws IOException, XMLStreamException
    {
        // Strict by default: unknown field tags and unparsable numbers raise XMLStreamException.
        return read( reader, true );
    }

    /**
     * Opens the named file as a byte stream so the parser detects the encoding itself. The stream
     * is closed in the finally block whether parsing succeeds or throws.
     */
    public org.apache.maven.continuum.model.project.v1_0_9.ContinuumDatabase read( String file, boolean strict )
        throws IOException, XMLStreamException
    {
        // The path is used both to open the stream and to build the system id below.
        File f = new File( file );
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // external entities are never resolved from the parsed document
        inputFactory.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE );
        // Opened before the try, so the finally block runs only once the stream exists; if opening
        // fails, the FileNotFoundException propagates directly.
        FileInputStream inputStream = new FileInputStream( f );
        try
        {
            // The file URL is passed as the system id, giving the parser a base location for the
            // document and for its error reports.
            XMLStreamReader xmlStreamReader =  inputFactory.createXMLStreamReader( f.toURL().toExternalForm(), inputStream );
            String encoding = xmlStreamReader.getCharacterEncodingScheme();
            ContinuumDatabase value = parseContinuumDatabase( "continuumDatabase", xmlStreamReader, strict, encoding  );
            resolveReferences( value );
            return value;
        }
        finally
        {
            inputStream.close();
        }
    }

    public org.apache.maven.continuum.model.project.v1_0_9.ContinuumDatabase read( String file )
        throws IOException, XMLStreamException
    {
        // Strict-mode version of the file read.
        return read( file, true );
    }

    /**
     * Walks down from each project group. The schedules list is not walked, since schedules hold
     * no references of their own and are only targets.
     */
    private void resolveReferences( ContinuumDatabase value )
    {
        for ( Iterator it = value.getProjectGroups().iterator(); it.hasNext(); )
        {
            ProjectGroup o = (ProjectGroup) it.next();
            resolveReferences( o );
        }
    }

    /**
     * Resolves each project, which covers that project's build results and build definitions, and
     * then the group's own build definitions.
     */
    private void resolveReferences( ProjectGroup value )
    {
        for ( Iterator it = value.getProjects().iterator(); it.hasNext(); )
        {
            Project o = (Project) it.next();
            resolveReferences( o );
        }
        for ( Iterator it = value.getBuildDefinitions().iterator(); it.hasNext(); )
        {
            BuildDefinition o = (BuildDefinition) it.next();
            resolveReferences( o );
        }
    }

    /**
     * Replaces a build definition's schedule with the parsed Schedule whose key equals the
     * recorded id. An id with no match leaves the schedule unchanged.
     */
    private void resolveReferences( BuildDefinition value )
    {
        if ( scheduleReferences != null )
        {
            // Looks up the entry that parseBuildDefinition recorded for this exact object.
            Map refs = (Map) scheduleReferences.get( value );
            if ( refs != null )
            {
                String id = (String) refs.get( "schedule" );
                // With no schedules list in the document there is no map, and so no match.
                Schedule ref = scheduleInstances == null ? null : (Schedule) scheduleInstances.get( id );
                // The setter runs only when the found schedule differs, by equals, from the
                // current one.
                if ( ref != null && !ref.equals( value.getSchedule() ) )
                {
                    value.setSchedule( ref );
                }
            }
        }
    }

    private void resolveReferences( Project value )
    {
        // Build results carry the project references, so they are resolved from their owning
        // project before its own group reference.
        for ( Iterator it = value.getBuildResults().iterator(); it.hasNext(); )
        {
            BuildResult o = (BuildResult) it.next();
            resolveReferences( o );
        }
        if ( projectGroupReferences != null )
        {
            Map refs = (Map) projectGroupReferences.get( value );
            if ( refs != null )
            {
                String id = (String) refs.get( "projectGroup" );
                // projectGroupInstances is not null-checked here, because a projectGroup reference
                // can only have been recorded inside a group, and parsing a group creates the map.
                ProjectGroup ref = (ProjectGroup) projectGroupInstances.get( id );
                if ( ref != null && !ref.equals( value.getProjectGroup() ) )
                {
                    value.setProjectGroup( ref );
                }
            }
        }
        for ( Iterator it = value.getBuildDefinitions().iterator(); it.hasNext(); )
        {
            BuildDefinition o = (BuildDefinition) it.next();
            resolveReferences( o );
        }
    }

    /**
     * Swaps a build result's project for the parsed Project registered under the recorded id.
     * projectInstances exists because build results are parsed only inside parseProject.
     */
    private void resolveReferences( BuildResult value )
    {
        if ( projectReferences != null )
        {
            Map refs = (Map) projectReferences.get( value );
            if ( refs != null )
            {
                String id = (String) refs.get( "project" );
                // With id "7" this finds the project registered as "7", whether by modello.id or
                // by its parsed id.
                Project ref = (Project) projectInstances.get( id );
                if ( ref != null && !ref.equals( value.getProject() ) )
                {
                    // Set only when the found project differs, by equals, from the current one.
                    value.setProject( ref );
                }
            }
        }
    }
}
