/*
 * Serializes an in-memory Continuum model, rooted at a ContinuumDatabase, to indented XML through
 * a StAX writer. write configures the output factory, opens the document and hands off to
 * writeContinuumDatabase, which walks the project groups, the system configuration and the
 * schedules. Each model writer opens an element under the tag name its caller passes, emits child
 * elements only for fields that differ from their default, recurses into nested objects and lists,
 * and closes the element. Schedules, projects and project groups are written in full in one place
 * in the tree and elsewhere as an empty element carrying only an id attribute. One serializer is
 * created in write and passed down the whole call chain, so each method must close every element
 * it opens before returning.
 */
package org.apache.maven.continuum.model.project.v1_0_9.io.stax;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javanet.staxutils.IndentingXMLStreamWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.maven.continuum.model.project.v1_0_9.BuildDefinition;
import org.apache.maven.continuum.model.project.v1_0_9.BuildResult;
import org.apache.maven.continuum.model.project.v1_0_9.ContinuumDatabase;
import org.apache.maven.continuum.model.project.v1_0_9.Project;
import org.apache.maven.continuum.model.project.v1_0_9.ProjectDependency;
import org.apache.maven.continuum.model.project.v1_0_9.ProjectDeveloper;
import org.apache.maven.continuum.model.project.v1_0_9.ProjectGroup;
import org.apache.maven.continuum.model.project.v1_0_9.ProjectNotifier;
import org.apache.maven.continuum.model.project.v1_0_9.Schedule;
import org.apache.maven.continuum.model.scm.v1_0_9.ChangeFile;
import org.apache.maven.continuum.model.scm.v1_0_9.ChangeSet;
import org.apache.maven.continuum.model.scm.v1_0_9.ScmResult;
import org.apache.maven.continuum.model.scm.v1_0_9.SuiteResult;
import org.apache.maven.continuum.model.scm.v1_0_9.TestCaseFailure;
import org.apache.maven.continuum.model.scm.v1_0_9.TestResult;
import org.apache.maven.continuum.model.system.v1_0_9.NotificationAddress;
import org.apache.maven.continuum.model.system.v1_0_9.SystemConfiguration;
import org.codehaus.plexus.util.xml.Xpp3Dom;

/**
 * Each call to write builds its own factory and serializer, so the serializer does not carry
 * anything from one output into the next.
 */
public class ContinuumStaxWriter {
    private int curId;

    private Map idMap = new HashMap();

    /**
     * Entry point that serializes the whole database under the root element continuumDatabase.
     * continuumDatabase must be non-null, because its model encoding is read before any null
     * check; a null fails there rather than producing an empty document. The Writer is neither
     * flushed nor closed here, so the caller keeps ownership of it and must flush and close it
     * after this returns.
     */
    public void write(Writer writer, ContinuumDatabase continuumDatabase) throws IOException, XMLStreamException {
        // A fresh factory is obtained through StAX discovery on each call. Which implementation
        // runs depends on the classpath, and so does which of the vendor-specific properties below
        // are honoured.
        XMLOutputFactory factory = XMLOutputFactory.newInstance();

        // When the factory allows CR to be written unescaped, the platform line separator is used
        boolean supportWindowsLineEndings = false;
        // The property is probed before it is set because setProperty throws
        // IllegalArgumentException for a property the implementation does not know. The flag is
        // switched on only when the property is accepted. With carriage returns left unescaped, a
        // separator containing CR is written as raw characters and not as a character reference.
        if (factory.isPropertySupported("com.ctc.wstx.outputEscapeCr")) {
          factory.setProperty("com.ctc.wstx.outputEscapeCr", Boolean.FALSE);
          supportWindowsLineEndings = true;
        }
        // This property is also probed first. Turning it off stops the writer from collapsing
        // empty elements into self-closing tags on its own. Elements opened and closed with no
        // content, such as the id-only references, therefore keep separate start and end tags.
        if (factory.isPropertySupported("org.codehaus.stax2.automaticEmptyElements")) {
            factory.setProperty("org.codehaus.stax2.automaticEmptyElements", Boolean.FALSE);
        }
        // The indenting wrapper inserts the line breaks and indentation between elements. All
        // later output goes through it, so none of the methods below emit whitespace themselves.
        IndentingXMLStreamWriter serializer = new IndentingXMLStreamWriter(factory.createXMLStreamWriter(writer));

        if (supportWindowsLineEndings) {
          // This is only reached when CR escaping could be turned off. Otherwise the wrapper keeps
          // its default newline string.
          serializer.setNewLine(IndentingXMLStreamWriter.getLineSeparator());
        }

        // The model's encoding goes only into the XML declaration. The characters themselves are
        // encoded by whatever the caller's Writer uses, so the two must agree for the declaration
        // to be true.
        serializer.writeStartDocument(continuumDatabase.getModelEncoding(), "1.0");

        // The root tag name is fixed here. writeContinuumDatabase receives it as a parameter, like
        // every other element writer.
        writeContinuumDatabase(continuumDatabase, "continuumDatabase", serializer);

        // Ends the document and closes any element still left open.
        serializer.writeEndDocument();

    }

    /**
     * Writes one build definition as an element named by tagName, or nothing when buildDefinition
     * is null. Scalar fields are emitted only when they differ from 0, false or null. For example,
     * id 5, goals "clean install", null arguments and schedule 2 yield only id, goals and an
     * id-only schedule element. A reader must restore the same defaults for omitted elements. Both
     * writeProject and writeProjectGroup call this for their buildDefinitions lists.
     */
    private void writeBuildDefinition(BuildDefinition buildDefinition, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (buildDefinition != null)
        {

            serializer.writeStartElement( tagName );
            // An id of 0 is treated as unset, so a definition that has not been given an id gets
            // no id element.
            if (buildDefinition.getId() != 0)
            {
                serializer.writeStartElement( "id" );

                serializer.writeCharacters( String.valueOf(buildDefinition.getId()) );

                serializer.writeEndElement();

            }
            // The flag is written only when true, so its text is always "true". False is the
            // default and is left out.
            if (buildDefinition.isDefaultForProject())
            {
                serializer.writeStartElement( "defaultForProject" );

                serializer.writeCharacters( String.valueOf(buildDefinition.isDefaultForProject()) );

                serializer.writeEndElement();

            }
            // goals, arguments and buildFile are skipped only when null. An empty string is not
            // null and still produces an empty element.
            if (buildDefinition.getGoals() != null)
            {
                serializer.writeStartElement( "goals" );

                serializer.writeCharacters( buildDefinition.getGoals() );

                serializer.writeEndElement();

            }
            if (buildDefinition.getArguments() != null)
            {
                serializer.writeStartElement( "arguments" );

                serializer.writeCharacters( buildDefinition.getArguments() );

                serializer.writeEndElement();

            }
            if (buildDefinition.getBuildFile() != null)
            {
                serializer.writeStartElement( "buildFile" );

                serializer.writeCharacters( buildDefinition.getBuildFile() );

                serializer.writeEndElement();

            }
            // The schedule is written as a reference: an element with only an id attribute. Full
            // schedules appear under the schedules list written by writeContinuumDatabase, and a
            // reader has to resolve this id against them. A schedule whose id is 0 still gets the
            // attribute, as id="0".
            if (buildDefinition.getSchedule() != null)
            {
                serializer.writeStartElement( "schedule" );

serializer.writeAttribute( "id", String.valueOf(buildDefinition.getSchedule().getId()) );
                serializer.writeEndElement();

            }
            // Like id, a latestBuildId of 0 counts as unset and is omitted.
            if (buildDefinition.getLatestBuildId() != 0)
            {
                serializer.writeStartElement( "latestBuildId" );

                serializer.writeCharacters( String.valueOf(buildDefinition.getLatestBuildId()) );

                serializer.writeEndElement();

            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one build result, once for each entry of a project's buildResults list. The owning
     * project comes first, as an id reference only. Writing it in full through writeProject would
     * walk that project's buildResults again and return to this same result. Integer fields are
     * dropped at 0, times at 0L, and success appears only when true.
     */
    private void writeBuildResult(BuildResult buildResult, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (buildResult != null)
        {

            serializer.writeStartElement( tagName );

            if (buildResult.getProject() != null)
            {
                serializer.writeStartElement( "project" );

serializer.writeAttribute( "id", String.valueOf(buildResult.getProject().getId()) );
                serializer.writeEndElement();

            }
            if (buildResult.getId() != 0)
            {
                serializer.writeStartElement( "id" );

                serializer.writeCharacters( String.valueOf(buildResult.getId()) );

                serializer.writeEndElement();

            }
            if (buildResult.getBuildNumber() != 0)
            {
                serializer.writeStartElement( "buildNumber" );

                serializer.writeCharacters( String.valueOf(buildResult.getBuildNumber()) );

                serializer.writeEndElement();

            }
            // state and trigger are written only when nonzero. A result whose state is 0 has no
            // state element at all, and state 3 is written as "3".
            if (buildResult.getState() != 0)
            {
                serializer.writeStartElement( "state" );

                serializer.writeCharacters( String.valueOf(buildResult.getState()) );

                serializer.writeEndElement();

            }
            if (buildResult.getTrigger() != 0)
            {
                serializer.writeStartElement( "trigger" );

                serializer.writeCharacters( String.valueOf(buildResult.getTrigger()) );

                serializer.writeEndElement();

            }
            if (buildResult.getUsername() != null)
            {
                serializer.writeStartElement( "username" );

                serializer.writeCharacters( buildResult.getUsername() );

                serializer.writeEndElement();

            }
            // Times are written as the decimal form of the long; for example, 1000L becomes
            // "1000". 0L is the default and is left out.
            if (buildResult.getStartTime() != 0L)
            {
                serializer.writeStartElement( "startTime" );

                serializer.writeCharacters( String.valueOf(buildResult.getStartTime()) );

                serializer.writeEndElement();

            }
            if (buildResult.getEndTime() != 0L)
            {
                serializer.writeStartElement( "endTime" );

                serializer.writeCharacters( String.valueOf(buildResult.getEndTime()) );

                serializer.writeEndElement();

            }
            if (buildResult.getError() != null)
            {
                serializer.writeStartElement( "error" );

                serializer.writeCharacters( buildResult.getError() );

                serializer.writeEndElement();

            }
            if (buildResult.isSuccess())
            {
                serializer.writeStartElement( "success" );

                serializer.writeCharacters( String.valueOf(buildResult.isSuccess()) );

                serializer.writeEndElement();

            }
            if (buildResult.getExitCode() != 0)
            {
                serializer.writeStartElement( "exitCode" );

                serializer.writeCharacters( String.valueOf(buildResult.getExitCode()) );

                serializer.writeEndElement();

            }
            // Nested results are written in full in place, each under its own fixed tag, so
            // scmResult and testResult sit inside this buildResult element.
            if (buildResult.getScmResult() != null)
            {
                writeScmResult( buildResult.getScmResult(), "scmResult", serializer );

            }
            if (buildResult.getTestResult() != null)
            {
                writeTestResult( buildResult.getTestResult(), "testResult", serializer );

            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one file entry of a change set. name, revision and status are each written only when
     * non-null. A file with all three null still produces its own empty element.
     */
    private void writeChangeFile(ChangeFile changeFile, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (changeFile != null)
        {

            serializer.writeStartElement( tagName );

            if (changeFile.getName() != null)
            {
                serializer.writeStartElement( "name" );

                serializer.writeCharacters( changeFile.getName() );

                serializer.writeEndElement();

            }
            if (changeFile.getRevision() != null)
            {
                serializer.writeStartElement( "revision" );

                serializer.writeCharacters( changeFile.getRevision() );

                serializer.writeEndElement();

            }
            if (changeFile.getStatus() != null)
            {
                serializer.writeStartElement( "status" );

                serializer.writeCharacters( changeFile.getStatus() );

                serializer.writeEndElement();

            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one change set under tagName, which writeScmResult passes as "change". The date is a
     * long written in decimal, and only when it is nonzero.
     */
    private void writeChangeSet(ChangeSet changeSet, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (changeSet != null)
        {

            serializer.writeStartElement( tagName );

            if (changeSet.getAuthor() != null)
            {
                serializer.writeStartElement( "author" );

                serializer.writeCharacters( changeSet.getAuthor() );

                serializer.writeEndElement();

            }
            if (changeSet.getComment() != null)
            {
                serializer.writeStartElement( "comment" );

                serializer.writeCharacters( changeSet.getComment() );

                serializer.writeEndElement();

            }
            if (changeSet.getDate() != 0L)
            {
                serializer.writeStartElement( "date" );

                serializer.writeCharacters( String.valueOf(changeSet.getDate()) );

                serializer.writeEndElement();

            }
            // The files wrapper appears only when the list is non-null and non-empty, so a null
            // list and an empty list produce the same output. Each entry is written under the tag
            // "file".
            if (changeSet.getFiles() != null && changeSet.getFiles().size() > 0)
            {

                serializer.writeStartElement( "files" );

                for (Iterator iter = changeSet.getFiles().iterator(); iter.hasNext(); )
                {
                    ChangeFile o = (ChangeFile)iter.next();
                    writeChangeFile( o, "file", serializer );

                }

                serializer.writeEndElement();
            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes the root element with three optional parts in a fixed order: the projectGroups list,
     * the system configuration and the schedules list. Project groups carry the whole project
     * tree. Schedules come last and are the full records that build definitions refer to by id.
     */
    private void writeContinuumDatabase(ContinuumDatabase continuumDatabase, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (continuumDatabase != null)
        {

            serializer.writeStartElement( tagName );

            if (continuumDatabase.getProjectGroups() != null && continuumDatabase.getProjectGroups().size() > 0)
            {

                serializer.writeStartElement( "projectGroups" );

                // Each group is written in full, including its projects. Null entries in the list
                // produce nothing, because writeProjectGroup returns without writing when given
                // null.
                for (Iterator iter = continuumDatabase.getProjectGroups().iterator(); iter.hasNext(); )
                {
                    ProjectGroup o = (ProjectGroup)iter.next();
                    writeProjectGroup( o, "projectGroup", serializer );

                }

                serializer.writeEndElement();
            }
            if (continuumDatabase.getSystemConfiguration() != null)
            {
                writeSystemConfiguration( continuumDatabase.getSystemConfiguration(), "systemConfiguration", serializer );

            }
            // The schedules wrapper is omitted when the list is null or empty. In that case no
            // schedule id written by a build definition has a matching full record in the output.
            if (continuumDatabase.getSchedules() != null && continuumDatabase.getSchedules().size() > 0)
            {

                serializer.writeStartElement( "schedules" );

                for (Iterator iter = continuumDatabase.getSchedules().iterator(); iter.hasNext(); )
                {
                    Schedule o = (Schedule)iter.next();
                    writeSchedule( o, "schedule", serializer );

                }

                serializer.writeEndElement();
            }
            serializer.writeEndElement();

        }

    }

    /**
     * Recursively writes an Xpp3Dom tree. It writes the start tag from the node name, then every
     * attribute in the order getAttributeNames returns, then each child subtree in order, then the
     * node's text value if present, and finally the end tag. Because the text follows the
     * children, a node that has both comes out with its text after its last child element. Unlike
     * the model writers it takes no tag name and has no null check, so dom must be non-null.
     */
    private void writeDom(Xpp3Dom dom, XMLStreamWriter serializer) throws XMLStreamException {
        serializer.writeStartElement(dom.getName());
        String[] attributeNames = dom.getAttributeNames();
        for (int i = 0; i < attributeNames.length; i++) {
            String attributeName = attributeNames[i];
            serializer.writeAttribute(attributeName, dom.getAttribute(attributeName));
        }
        Xpp3Dom[] children = dom.getChildren();
        for (int i = 0; i < children.length; i++) {
            Xpp3Dom xpp3Dom = children[i];
            writeDom(xpp3Dom, serializer);
        }
        String value = dom.getValue();
        if (value != null) {
            serializer.writeCharacters(value);
        }
        serializer.writeEndElement();
    }

    /**
     * Writes one notification address. The type is omitted both when it is null and when it equals
     * "mail", so a reader must treat a missing type element as "mail" to get that value back.
     */
    private void writeNotificationAddress(NotificationAddress notificationAddress, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (notificationAddress != null)
        {

            serializer.writeStartElement( tagName );

            if (notificationAddress.getType() != null && !notificationAddress.getType().equals("mail"))
            {
                serializer.writeStartElement( "type" );

                serializer.writeCharacters( notificationAddress.getType() );

                serializer.writeEndElement();

            }
            if (notificationAddress.getAddress() != null)
            {
                serializer.writeStartElement( "address" );

                serializer.writeCharacters( notificationAddress.getAddress() );

                serializer.writeEndElement();

            }
            // Each map entry becomes a child element named by its key, with the value as text. For
            // example, key "host" with value "smtp1" becomes a host element containing smtp1
            // inside configuration. Keys must therefore be valid XML element names. Keys and
            // values are cast to String, so other types fail with ClassCastException. Entries come
            // out in the map's key-set iteration order.
            if (notificationAddress.getConfiguration() != null && notificationAddress.getConfiguration().size() > 0)
            {

                serializer.writeStartElement( "configuration" );

                for (Iterator iter = notificationAddress.getConfiguration().keySet().iterator(); iter.hasNext(); )
                {
                    String key = (String)iter.next();
                    String value = (String)notificationAddress.getConfiguration().get(key);
serializer.writeStartElement( "" + key + "" );
serializer.writeCharacters( value );
serializer.writeEndElement();

                }

                serializer.writeEndElement();
            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one project in full, once for each entry of a group's projects list. Simple fields
     * come first, each omitted at its default. The nested parts follow in a fixed order: build
     * results, checkout result, developers, parent, dependencies, the project group reference,
     * notifiers and build definitions. The element order is set only by the order of these checks,
     * so reordering them changes the output.
     */
    private void writeProject(Project project, String tagName, XMLStreamWriter serializer) throws IOException, XMLStreamException {
        if (project != null)
        {

            serializer.writeStartElement( tagName );

            if (project.getId() != 0)
            {
                serializer.writeStartElement( "id" );

                serializer.writeCharacters( String.valueOf(project.getId()) );

                serializer.writeEndElement();

            }
            if (project.getGroupId() != null)
            {
                serializer.writeStartElement( "groupId" );

                serializer.writeCharacters( project.getGroupId() );

                serializer.writeEndElement();

            }
            if (project.getArtifactId() != null)
            {
                serializer.writeStartElement( "artifactId" );

                serializer.writeCharacters( project.getArtifactId() );

                serializer.writeEndElement();

            }
            if (project.getExecutorId() != null)
            {
                serializer.writeStartElement( "executorId" );

                serializer.writeCharacters( project.getExecutorId() );

                serializer.writeEndElement();

            }
            if (project.getName() != null)
            {
                serializer.writeStartElement( "name" );

                serializer.writeCharacters( project.getName() );

                serializer.writeEndElement();

            }
            if (project.getDescription() != null)
            {
                serializer.writeStartElement( "description" );

                serializer.writeCharacters( project.getDescription() );

                serializer.writeEndElement();

            }
            if (project.getUrl() != null)
            {
                serializer.writeStartElement( "url" );

                serializer.writeCharacters( project.getUrl() );

                serializer.writeEndElement();

            }
            if (project.getScmUrl() != null)
            {
                serializer.writeStartElement( "scmUrl" );

                serializer.writeCharacters( project.getScmUrl() );

                serializer.writeEndElement();

            }
            if (project.getScmTag() != null)
            {
                serializer.writeStartElement( "scmTag" );

                serializer.writeCharacters( project.getScmTag() );

                serializer.writeEndElement();

            }
            if (project.getScmUsername() != null)
            {
                serializer.writeStartElement( "scmUsername" );

                serializer.writeCharacters( project.getScmUsername() );

                serializer.writeEndElement();

            }
            if (project.getScmPassword() != null)
            {
                serializer.writeStartElement( "scmPassword" );

                serializer.writeCharacters( project.getScmPassword() );

                serializer.writeEndElement();

            }
            if (project.getVersion() != null)
            {
                serializer.writeStartElement( "version" );

                serializer.writeCharacters( project.getVersion() );

                serializer.writeEndElement();

            }
            // Unlike the other integer fields, state has a default of 1. A project in state 1 has
            // no state element, while state 0 is written as "0" and state 2 as "2".
            if (project.getState() != 1)
            {
                serializer.writeStartElement( "state" );

                serializer.writeCharacters( String.valueOf(project.getState()) );

                serializer.writeEndElement();

            }
            if (project.getOldState() != 0)
            {
                serializer.writeStartElement( "oldState" );

                serializer.writeCharacters( String.valueOf(project.getOldState()) );

                serializer.writeEndElement();

            }
            if (project.getLatestBuildId() != 0)
            {
                serializer.writeStartElement( "latestBuildId" );

                serializer.writeCharacters( String.valueOf(project.getLatestBuildId()) );

                serializer.writeEndElement();

            }
            if (project.getBuildNumber() != 0)
            {
                serializer.writeStartElement( "buildNumber" );

                serializer.writeCharacters( String.valueOf(project.getBuildNumber()) );

                serializer.writeEndElement();

            }
            if (project.getWorkingDirectory() != null)
            {
                serializer.writeStartElement( "workingDirectory" );

                serializer.writeCharacters( project.getWorkingDirectory() );

                serializer.writeEndElement();

            }
            // Build results are nested inside the project. Each one goes through writeBuildResult
            // under the tag "buildResult", which refers back to this project only by id.
            if (project.getBuildResults() != null && project.getBuildResults().size() > 0)
            {

                serializer.writeStartElement( "buildResults" );

                for (Iterator iter = project.getBuildResults().iterator(); iter.hasNext(); )
                {
                    BuildResult o = (BuildResult)iter.next();
                    writeBuildResult( o, "buildResult", serializer );

                }

                serializer.writeEndElement();
            }
            // The checkout result uses the same writer as a build's scmResult, under the tag
            // "checkoutResult".
            if (project.getCheckoutResult() != null)
            {
                writeScmResult( project.getCheckoutResult(), "checkoutResult", serializer );

            }
            if (project.getDevelopers() != null && project.getDevelopers().size() > 0)
            {

                serializer.writeStartElement( "developers" );

                for (Iterator iter = project.getDevelopers().iterator(); iter.hasNext(); )
                {
                    ProjectDeveloper o = (ProjectDeveloper)iter.next();
                    writeProjectDeveloper( o, "developer", serializer );

                }

                serializer.writeEndElement();
            }
            // The parent is written by the same method as the dependencies, under the tag
            // "parent", so it carries only groupId, artifactId and version.
            if (project.getParent() != null)
            {
                writeProjectDependency( project.getParent(), "parent", serializer );

            }
            if (project.getDependencies() != null && project.getDependencies().size() > 0)
            {

                serializer.writeStartElement( "dependencies" );

                for (Iterator iter = project.getDependencies().iterator(); iter.hasNext(); )
                {
                    ProjectDependency o = (ProjectDependency)iter.next();
                    writeProjectDependency( o, "dependency", serializer );

                }

                serializer.writeEndElement();
            }
            // Only the group's id is written here, as an attribute. When the project is reached
            // through writeProjectGroup, it is already nested inside that group's full element.
            // Writing the group again would recurse back into its projects list.
            if (project.getProjectGroup() != null)
            {
serializer.writeStartElement( "projectGroup" );
serializer.writeAttribute( "id", String.valueOf(project.getProjectGroup().getId()) );
                serializer.writeEndElement();

            }
            if (project.getNotifiers() != null && project.getNotifiers().size() > 0)
            {

                serializer.writeStartElement( "notifiers" );

                for (Iterator iter = project.getNotifiers().iterator(); iter.hasNext(); )
                {
                    ProjectNotifier o = (ProjectNotifier)iter.next();
                    writeProjectNotifier( o, "notifier", serializer );

                }

                serializer.writeEndElement();
            }
            if (project.getBuildDefinitions() != null && project.getBuildDefinitions().size() > 0)
            {

                serializer.writeStartElement( "buildDefinitions" );

                for (Iterator iter = project.getBuildDefinitions().iterator(); iter.hasNext(); )
                {
                    BuildDefinition o = (BuildDefinition)iter.next();
                    writeBuildDefinition( o, "buildDefinition", serializer );

                }

                serializer.writeEndElement();
            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes groupId, artifactId and version, each only when non-null. It serves both the single
     * parent and each dependencies entry, with the caller choosing the tag.
     */
    private void writeProjectDependency(ProjectDependency projectDependency, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (projectDependency != null)
        {

            serializer.writeStartElement( tagName );

            if (projectDependency.getGroupId() != null)
            {
                serializer.writeStartElement( "groupId" );

                serializer.writeCharacters( projectDependency.getGroupId() );

                serializer.writeEndElement();

            }
            if (projectDependency.getArtifactId() != null)
            {
                serializer.writeStartElement( "artifactId" );

                serializer.writeCharacters( projectDependency.getArtifactId() );

                serializer.writeEndElement();

            }
            if (projectDependency.getVersion() != null)
            {
                serializer.writeStartElement( "version" );

                serializer.writeCharacters( projectDependency.getVersion() );

                serializer.writeEndElement();

            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one developer. The strings are written only when non-null, and continuumId only when
     * nonzero.
     */
    private void writeProjectDeveloper(ProjectDeveloper projectDeveloper, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (projectDeveloper != null)
        {

            serializer.writeStartElement( tagName );

            if (projectDeveloper.getScmId() != null)
            {
                serializer.writeStartElement( "scmId" );

                serializer.writeCharacters( projectDeveloper.getScmId() );

                serializer.writeEndElement();

            }
            if (projectDeveloper.getName() != null)
            {
                serializer.writeStartElement( "name" );

                serializer.writeCharacters( projectDeveloper.getName() );

                serializer.writeEndElement();

            }
            if (projectDeveloper.getEmail() != null)
            {
                serializer.writeStartElement( "email" );

                serializer.writeCharacters( projectDeveloper.getEmail() );

                serializer.writeEndElement();

            }
            if (projectDeveloper.getContinuumId() != 0)
            {
                serializer.writeStartElement( "continuumId" );

                serializer.writeCharacters( String.valueOf(projectDeveloper.getContinuumId()) );

                serializer.writeEndElement();

            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one project group in full under tagName. Its projects, notifiers and buildDefinitions
     * lists are each wrapped only when non-empty. Projects written here carry their own notifiers
     * and build definitions, so group-level and project-level entries end up in separate parts of
     * the tree.
     */
    private void writeProjectGroup(ProjectGroup projectGroup, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (projectGroup != null)
        {

            serializer.writeStartElement( tagName );

            if (projectGroup.getId() != 0)
            {
                serializer.writeStartElement( "id" );

                serializer.writeCharacters( String.valueOf(projectGroup.getId()) );

                serializer.writeEndElement();

            }
            if (projectGroup.getGroupId() != null)
            {
                serializer.writeStartElement( "groupId" );

                serializer.writeCharacters( projectGroup.getGroupId() );

                serializer.writeEndElement();

            }
            if (projectGroup.getName() != null)
            {
                serializer.writeStartElement( "name" );

                serializer.writeCharacters( projectGroup.getName() );

                serializer.writeEndElement();

            }
            if (projectGroup.getDescription() != null)
            {
                serializer.writeStartElement( "description" );

                serializer.writeCharacters( projectGroup.getDescription() );

                serializer.writeEndElement();

            }
            // Each project here is written in full, including its build results with their SCM and
            // test data.
            if (projectGroup.getProjects() != null && projectGroup.getProjects().size() > 0)
            {

                serializer.writeStartElement( "projects" );

                for (Iterator iter = projectGroup.getProjects().iterator(); iter.hasNext(); )
                {
                    Project o = (Project)iter.next();
                    writeProject( o, "project", serializer );

                }

                serializer.writeEndElement();
            }
            if (projectGroup.getNotifiers() != null && projectGroup.getNotifiers().size() > 0)
            {

                serializer.writeStartElement( "notifiers" );

                for (Iterator iter = projectGroup.getNotifiers().iterator(); iter.hasNext(); )
                {
                    ProjectNotifier o = (ProjectNotifier)iter.next();
                    writeProjectNotifier( o, "notifier", serializer );

                }

                serializer.writeEndElement();
            }
            if (projectGroup.getBuildDefinitions() != null && projectGroup.getBuildDefinitions().size() > 0)
            {

                serializer.writeStartElement( "buildDefinitions" );

                for (Iterator iter = projectGroup.getBuildDefinitions().iterator(); iter.hasNext(); )
                {
                    BuildDefinition o = (BuildDefinition)iter.next();
                    writeBuildDefinition( o, "buildDefinition", serializer );

                }

                serializer.writeEndElement();
            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one notifier. The booleans enabled, sendOnSuccess, sendOnFailure, sendOnError and
     * sendOnWarning are written only when false, because their default is true. For example, a
     * notifier with enabled true and sendOnSuccess false yields only a sendOnSuccess element
     * containing "false". type follows the same "mail" default as notification addresses, and from
     * and recipientType are dropped at 0.
     */
    private void writeProjectNotifier(ProjectNotifier projectNotifier, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (projectNotifier != null)
        {

            serializer.writeStartElement( tagName );

            if (projectNotifier.getId() != 0)
            {
                serializer.writeStartElement( "id" );

                serializer.writeCharacters( String.valueOf(projectNotifier.getId()) );

                serializer.writeEndElement();

            }
            if (projectNotifier.getType() != null && !projectNotifier.getType().equals("mail"))
            {
                serializer.writeStartElement( "type" );

                serializer.writeCharacters( projectNotifier.getType() );

                serializer.writeEndElement();

            }
            if (projectNotifier.getFrom() != 0)
            {
                serializer.writeStartElement( "from" );

                serializer.writeCharacters( String.valueOf(projectNotifier.getFrom()) );

                serializer.writeEndElement();

            }
            if (!projectNotifier.isEnabled())
            {
                serializer.writeStartElement( "enabled" );

                serializer.writeCharacters( String.valueOf(projectNotifier.isEnabled()) );

                serializer.writeEndElement();

            }
            if (projectNotifier.getRecipientType() != 0)
            {
                serializer.writeStartElement( "recipientType" );

                serializer.writeCharacters( String.valueOf(projectNotifier.getRecipientType()) );

                serializer.writeEndElement();

            }
            if (!projectNotifier.isSendOnSuccess())
            {
                serializer.writeStartElement( "sendOnSuccess" );

                serializer.writeCharacters( String.valueOf(projectNotifier.isSendOnSuccess()) );

                serializer.writeEndElement();

            }
            if (!projectNotifier.isSendOnFailure())
            {
                serializer.writeStartElement( "sendOnFailure" );

                serializer.writeCharacters( String.valueOf(projectNotifier.isSendOnFailure()) );

                serializer.writeEndElement();

            }
            if (!projectNotifier.isSendOnError())
            {
                serializer.writeStartElement( "sendOnError" );

                serializer.writeCharacters( String.valueOf(projectNotifier.isSendOnError()) );

                serializer.writeEndElement();

            }
            if (!projectNotifier.isSendOnWarning())
            {
                serializer.writeStartElement( "sendOnWarning" );

                serializer.writeCharacters( String.valueOf(projectNotifier.isSendOnWarning()) );

                serializer.writeEndElement();

            }
            // This uses the same key-as-element layout as writeNotificationAddress. Each key
            // becomes a child element name, and entries follow the map's key-set order.
            if (projectNotifier.getConfiguration() != null && projectNotifier.getConfiguration().size() > 0)
            {

                serializer.writeStartElement( "configuration" );

                for (Iterator iter = projectNotifier.getConfiguration().keySet().iterator(); iter.hasNext(); )
                {
                    String key = (String)iter.next();
                    String value = (String)projectNotifier.getConfiguration().get(key);
serializer.writeStartElement( "" + key + "" );
serializer.writeCharacters( value );
serializer.writeEndElement();

                }

                serializer.writeEndElement();
            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one schedule in full; build definitions point to this record by id. active appears
     * only when true and delay only when nonzero. maxJobExecutionTime appears only when it is not
     * 3600: a schedule with 3600 has no such element, while one with 7200 writes "7200".
     */
    private void writeSchedule(Schedule schedule, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (schedule != null)
        {

            serializer.writeStartElement( tagName );

            if (schedule.getId() != 0)
            {
                serializer.writeStartElement( "id" );

                serializer.writeCharacters( String.valueOf(schedule.getId()) );

                serializer.writeEndElement();

            }
            if (schedule.isActive())
            {
                serializer.writeStartElement( "active" );

                serializer.writeCharacters( String.valueOf(schedule.isActive()) );

                serializer.writeEndElement();

            }
            if (schedule.getName() != null)
            {
                serializer.writeStartElement( "name" );

                serializer.writeCharacters( schedule.getName() );

                serializer.writeEndElement();

            }
            if (schedule.getDescription() != null)
            {
                serializer.writeStartElement( "description" );

                serializer.writeCharacters( schedule.getDescription() );

                serializer.writeEndElement();

            }
            if (schedule.getDelay() != 0)
            {
                serializer.writeStartElement( "delay" );

                serializer.writeCharacters( String.valueOf(schedule.getDelay()) );

                serializer.writeEndElement();

            }
            if (schedule.getMaxJobExecutionTime() != 3600)
            {
                serializer.writeStartElement( "maxJobExecutionTime" );

                serializer.writeCharacters( String.valueOf(schedule.getMaxJobExecutionTime()) );

                serializer.writeEndElement();

            }
            if (schedule.getCronExpression() != null)
            {
                serializer.writeStartElement( "cronExpression" );

                serializer.writeCharacters( schedule.getCronExpression() );

                serializer.writeEndElement();

            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes an SCM result, used both for a build's scmResult and for a project's checkoutResult.
     * success appears only when true. The command line, provider message, command output and
     * exception strings are written as they are when non-null. Changes are written in full as
     * change elements, with their files nested inside.
     */
    private void writeScmResult(ScmResult scmResult, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (scmResult != null)
        {

            serializer.writeStartElement( tagName );

            if (scmResult.isSuccess())
            {
                serializer.writeStartElement( "success" );

                serializer.writeCharacters( String.valueOf(scmResult.isSuccess()) );

                serializer.writeEndElement();

            }
            if (scmResult.getCommandLine() != null)
            {
                serializer.writeStartElement( "commandLine" );

                serializer.writeCharacters( scmResult.getCommandLine() );

                serializer.writeEndElement();

            }
            if (scmResult.getProviderMessage() != null)
            {
                serializer.writeStartElement( "providerMessage" );

                serializer.writeCharacters( scmResult.getProviderMessage() );

                serializer.writeEndElement();

            }
            if (scmResult.getCommandOutput() != null)
            {
                serializer.writeStartElement( "commandOutput" );

                serializer.writeCharacters( scmResult.getCommandOutput() );

                serializer.writeEndElement();

            }
            if (scmResult.getException() != null)
            {
                serializer.writeStartElement( "exception" );

                serializer.writeCharacters( scmResult.getException() );

                serializer.writeEndElement();

            }
            if (scmResult.getChanges() != null && scmResult.getChanges().size() > 0)
            {

                serializer.writeStartElement( "changes" );

                for (Iterator iter = scmResult.getChanges().iterator(); iter.hasNext(); )
                {
                    ChangeSet o = (ChangeSet)iter.next();
                    writeChangeSet( o, "change", serializer );

                }

                serializer.writeEndElement();
            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one test suite: its name, counts and total time, each omitted at null or zero. Its
     * failures follow as failure elements inside a failures wrapper that appears only when the
     * list is non-empty.
     */
    private void writeSuiteResult(SuiteResult suiteResult, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (suiteResult != null)
        {

            serializer.writeStartElement( tagName );

            if (suiteResult.getName() != null)
            {
                serializer.writeStartElement( "name" );

                serializer.writeCharacters( suiteResult.getName() );

                serializer.writeEndElement();

            }
            if (suiteResult.getTestCount() != 0)
            {
                serializer.writeStartElement( "testCount" );

                serializer.writeCharacters( String.valueOf(suiteResult.getTestCount()) );

                serializer.writeEndElement();

            }
            if (suiteResult.getFailureCount() != 0)
            {
                serializer.writeStartElement( "failureCount" );

                serializer.writeCharacters( String.valueOf(suiteResult.getFailureCount()) );

                serializer.writeEndElement();

            }
            if (suiteResult.getTotalTime() != 0L)
            {
                serializer.writeStartElement( "totalTime" );

                serializer.writeCharacters( String.valueOf(suiteResult.getTotalTime()) );

                serializer.writeEndElement();

            }
            if (suiteResult.getFailures() != null && suiteResult.getFailures().size() > 0)
            {

                serializer.writeStartElement( "failures" );

                for (Iterator iter = suiteResult.getFailures().iterator(); iter.hasNext(); )
                {
                    TestCaseFailure o = (TestCaseFailure)iter.next();
                    writeTestCaseFailure( o, "failure", serializer );

                }

                serializer.writeEndElement();
            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes the global configuration, leaving out every field that equals its default, so the
     * output carries only overrides. A reader must restore these defaults: guest account enabled
     * true, the description and cron strings compared below, "working-directory",
     * "build-output-directory", and initialized false. deploymentRepositoryDirectory and baseUrl
     * are dropped only when null.
     */
    private void writeSystemConfiguration(SystemConfiguration systemConfiguration, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (systemConfiguration != null)
        {

            serializer.writeStartElement( tagName );

            // Written only when false, so this element's text is always "false".
            if (!systemConfiguration.isGuestAccountEnabled())
            {
                serializer.writeStartElement( "guestAccountEnabled" );

                serializer.writeCharacters( String.valueOf(systemConfiguration.isGuestAccountEnabled()) );

                serializer.writeEndElement();

            }
            // String defaults are compared with equals, which is case-sensitive, so "run hourly"
            // in lower case is still written out.
            if (systemConfiguration.getDefaultScheduleDescription() != null && !systemConfiguration.getDefaultScheduleDescription().equals("Run hourly"))
            {
                serializer.writeStartElement( "defaultScheduleDescription" );

                serializer.writeCharacters( systemConfiguration.getDefaultScheduleDescription() );

                serializer.writeEndElement();

            }
            if (systemConfiguration.getDefaultScheduleCronExpression() != null && !systemConfiguration.getDefaultScheduleCronExpression().equals("0 0 * * * ?"))
            {
                serializer.writeStartElement( "defaultScheduleCronExpression" );

                serializer.writeCharacters( systemConfiguration.getDefaultScheduleCronExpression() );

                serializer.writeEndElement();

            }
            if (systemConfiguration.getWorkingDirectory() != null && !systemConfiguration.getWorkingDirectory().equals("working-directory"))
            {
                serializer.writeStartElement( "workingDirectory" );

                serializer.writeCharacters( systemConfiguration.getWorkingDirectory() );

                serializer.writeEndElement();

            }
            if (systemConfiguration.getBuildOutputDirectory() != null && !systemConfiguration.getBuildOutputDirectory().equals("build-output-directory"))
            {
                serializer.writeStartElement( "buildOutputDirectory" );

                serializer.writeCharacters( systemConfiguration.getBuildOutputDirectory() );

                serializer.writeEndElement();

            }
            if (systemConfiguration.getDeploymentRepositoryDirectory() != null)
            {
                serializer.writeStartElement( "deploymentRepositoryDirectory" );

                serializer.writeCharacters( systemConfiguration.getDeploymentRepositoryDirectory() );

                serializer.writeEndElement();

            }
            if (systemConfiguration.getBaseUrl() != null)
            {
                serializer.writeStartElement( "baseUrl" );

                serializer.writeCharacters( systemConfiguration.getBaseUrl() );

                serializer.writeEndElement();

            }
            // Written only when true, the reverse of guestAccountEnabled, so a configuration not
            // yet initialized has no such element.
            if (systemConfiguration.isInitialized())
            {
                serializer.writeStartElement( "initialized" );

                serializer.writeCharacters( String.valueOf(systemConfiguration.isInitialized()) );

                serializer.writeEndElement();

            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes one failed test case: its name and the exception text stored as a string, each only
     * when non-null.
     */
    private void writeTestCaseFailure(TestCaseFailure testCaseFailure, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (testCaseFailure != null)
        {

            serializer.writeStartElement( tagName );

            if (testCaseFailure.getName() != null)
            {
                serializer.writeStartElement( "name" );

                serializer.writeCharacters( testCaseFailure.getName() );

                serializer.writeEndElement();

            }
            if (testCaseFailure.getException() != null)
            {
                serializer.writeStartElement( "exception" );

                serializer.writeCharacters( testCaseFailure.getException() );

                serializer.writeEndElement();

            }
            serializer.writeEndElement();

        }

    }

    /**
     * Writes the aggregate test result of a build: counts and total time, then each suite under
     * suiteResults. A result with all zeros and no suites becomes an empty testResult element.
     */
    private void writeTestResult(TestResult testResult, String tagName, XMLStreamWriter serializer)
        throws IOException, XMLStreamException
    {
        if (testResult != null)
        {

            serializer.writeStartElement( tagName );

            if (testResult.getTestCount() != 0)
            {
                serializer.writeStartElement( "testCount" );

                serializer.writeCharacters( String.valueOf(testResult.getTestCount()) );

                serializer.writeEndElement();

            }
            if (testResult.getFailureCount() != 0)
            {
                serializer.writeStartElement( "failureCount" );

                serializer.writeCharacters( String.valueOf(testResult.getFailureCount()) );

                serializer.writeEndElement();

            }
            if (testResult.getTotalTime() != 0L)
            {
                serializer.writeStartElement( "totalTime" );

                serializer.writeCharacters( String.valueOf(testResult.getTotalTime()) );

                serializer.writeEndElement();

            }
            // Suites go through writeSuiteResult under the tag "suiteResult". Each suite in turn
            // nests its own failures, so this is the deepest chain in the tree below a build
            // result.
            if (testResult.getSuiteResults() != null && testResult.getSuiteResults().size() > 0)
            {

                serializer.writeStartElement( "suiteResults" );

                for (Iterator iter = testResult.getSuiteResults().iterator(); iter.hasNext(); )
                {
                    SuiteResult o = (SuiteResult)iter.next();
                    writeSuiteResult( o, "suiteResult", serializer );

                }

                serializer.writeEndElement();
            }
            serializer.writeEndElement();

        }

    }

}
