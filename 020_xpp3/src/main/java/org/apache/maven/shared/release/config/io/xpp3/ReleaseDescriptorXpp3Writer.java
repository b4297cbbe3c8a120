/*
 * Serializes a ModelloReleaseDescriptor into indented XML through the XmlPull MXSerializer. Each
 * public write overload builds a new serializer, sets two-space indentation and "\n" line breaks,
 * binds it to the target, and writes the XML declaration with the descriptor's model encoding. It
 * then hands off to writeModelloReleaseDescriptor, which writes one root element holding a child
 * element per field. A field is left out when it is null, when it is an empty list, or when it
 * equals a fixed default value, so the output holds only values that differ from those defaults.
 * Elements carry no namespace because NAMESPACE is null.
 */
package org.apache.maven.shared.release.config.io.xpp3;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;

import org.apache.maven.shared.release.config.ModelloReleaseDescriptor;
import org.apache.maven.shared.release.config.ReleaseStageVersions;
import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Each write call gets its own serializer, so nothing about the output carries over between calls.
 * The only mutable instance state is the fileComment string.
 */
public class ReleaseDescriptorXpp3Writer {
	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field NAMESPACE
	 */
	private static final String NAMESPACE = null;

	/**
	 * Field fileComment
	 */
	private String fileComment = null;

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method setFileComment
	 * 
	 * @param fileComment
	 */
	public void setFileComment(String fileComment) {
		// Keeps the value exactly as given, null included, and replaces any earlier value.
		this.fileComment = fileComment;
	}

	/**
	 * Writes the descriptor as XML to the given writer.
	 * 
	 * @param writer
	 * @param modelloReleaseDescriptor
	 * @throws IOException
	 */
	public void write(Writer writer, ModelloReleaseDescriptor modelloReleaseDescriptor)
			throws IOException {
		// A new serializer per call means one writer instance can serialize several descriptors in
		// turn, and no open tags or output binding are left over from an earlier call.
		XmlSerializer serializer = new MXSerializer();
		// This XmlPull property makes each nesting level indent by two spaces, so child elements
		// sit two spaces deeper than the root element.
		serializer
				.setProperty(
						"http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
						"  ");
		// Setting the separator to "\n" makes the line breaks in the output the same on every
		// platform, not the system default.
		serializer
				.setProperty(
						"http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
						"\n");
		// The Writer already turns characters into bytes, so no encoding goes to setOutput here.
		// The model encoding is used only in the declaration written next.
		serializer.setOutput(writer);
		// Writes the XML declaration with the descriptor's encoding. The null standalone argument
		// leaves the standalone attribute out of the declaration.
		serializer.startDocument(modelloReleaseDescriptor.getModelEncoding(), null);
		// The root element name is fixed, so every document this class writes starts with a
		// modelloReleaseDescriptor element.
		writeModelloReleaseDescriptor(modelloReleaseDescriptor, "modelloReleaseDescriptor", serializer);
		// endDocument closes any start tags still open and flushes what the serializer has
		// buffered to the Writer.
		serializer.endDocument();
	}

	/**
	 * Writes the descriptor as XML to the given stream, using the model encoding.
	 * 
	 * @param stream
	 * @param modelloReleaseDescriptor
	 * @throws IOException
	 */
	public void write(OutputStream stream, ModelloReleaseDescriptor modelloReleaseDescriptor)
			throws IOException {
		// Same setup as the Writer overload. Only the way the output is bound differs.
		XmlSerializer serializer = new MXSerializer();
		serializer
				.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
						"  ");
		serializer
				.setProperty(
						"http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
						"\n");
		// The serializer encodes the bytes itself here. Passing the same model encoding to
		// setOutput and to startDocument keeps the declared encoding equal to the bytes actually
		// written.
		serializer.setOutput(stream, modelloReleaseDescriptor.getModelEncoding());
		serializer.startDocument(modelloReleaseDescriptor.getModelEncoding(), null);
		writeModelloReleaseDescriptor(modelloReleaseDescriptor, "modelloReleaseDescriptor", serializer);
		// As in the Writer overload, this closes open tags and flushes to the stream.
		serializer.endDocument();
	}

	/**
	 * Method writeModelloReleaseDescriptor
	 * 
	 * @param modelloReleaseDescriptor
	 * @param serializer
	 * @param tagName
	 * @throws IOException
	 */
	private void writeModelloReleaseDescriptor(ModelloReleaseDescriptor modelloReleaseDescriptor, String tagName,
			XmlSerializer serializer) throws IOException {
		// Opens the root element. The endTag with the same tagName at the end of the method must
		// stay paired with it.
		serializer.startTag(NAMESPACE, tagName);

		// Plain string fields all follow one pattern: the element is written only when the getter
		// returns non-null, and the value becomes its text content. An empty string still produces
		// an empty element, because only null is skipped.
		if (modelloReleaseDescriptor.getName() != null) {
			serializer.startTag(NAMESPACE, "name").text(modelloReleaseDescriptor.getName())
					.endTag(NAMESPACE, "name");
		}

		if (modelloReleaseDescriptor.getDescription() != null) {
			serializer.startTag(NAMESPACE, "description").text(
					modelloReleaseDescriptor.getDescription()).endTag(NAMESPACE,
					"description");
		}

		// Comment template fields are written only when they are set and differ from their
		// built-in text. For example, a prefix equal to "[maven-release-manager] " (trailing space
		// included) is left out. Whatever reads this XML back has to treat a missing element as
		// that same default. The element name here starts with an upper-case S and is written
		// exactly as given.
		if ((modelloReleaseDescriptor.getScmCommentPrefix() != null)
				&& !modelloReleaseDescriptor.getScmCommentPrefix().equals("[maven-release-manager] ")) {
			serializer.startTag(NAMESPACE, "ScmCommentPrefix").text(
					modelloReleaseDescriptor.getScmCommentPrefix())
					.endTag(NAMESPACE, "ScmCommentPrefix");
		}

		// The @{prefix} and @{releaseLabel} placeholders are compared literally with equals. A
		// stored comment is left out only on an exact match, so any difference in case or spacing
		// causes the element to be written.
		if ((modelloReleaseDescriptor.getScmReleaseCommitComment() != null)
				&& !modelloReleaseDescriptor.getScmReleaseCommitComment().equals("@{prefix} prepare release @{releaseLabel}")) {
			serializer.startTag(NAMESPACE, "scmReleaseCommitComment").text(
					modelloReleaseDescriptor.getScmReleaseCommitComment())
					.endTag(NAMESPACE, "scmReleaseCommitComment");
		}

		// The same default-skipping rule applies, with its own fixed template text.
		if ((modelloReleaseDescriptor.getScmDevelopmentCommitComment() != null)
				&& !modelloReleaseDescriptor.getScmDevelopmentCommitComment()
						.equals("@{prefix} prepare for next development iteration")) {
			serializer.startTag(NAMESPACE, "scmDevelopmentCommitComment").text(
					modelloReleaseDescriptor.getScmDevelopmentCommitComment())
					.endTag(NAMESPACE, "scmDevelopmentCommitComment");
		}

		// The branch comment template is treated the same way; only an exact match with its
		// default is skipped.
		if ((modelloReleaseDescriptor.getScmBranchCommitComment() != null)
				&& !modelloReleaseDescriptor.getScmBranchCommitComment()
						.equals("@{prefix} prepare branch @{releaseLabel}")) {
			serializer.startTag(NAMESPACE, "scmBranchCommitComment").text(
					modelloReleaseDescriptor.getScmBranchCommitComment())
					.endTag(NAMESPACE, "scmBranchCommitComment");
		}

		// The rollback template is also left out only when it exactly matches its default text.
		if ((modelloReleaseDescriptor.getScmRollbackCommitComment() != null)
				&& !modelloReleaseDescriptor.getScmRollbackCommitComment()
						.equals("@{prefix} rollback the release of @{releaseLabel}")) {
			serializer.startTag(NAMESPACE, "scmRollbackCommitComment").text(
					modelloReleaseDescriptor.getScmRollbackCommitComment())
					.endTag(NAMESPACE, "scmRollbackCommitComment");
		}

		if (modelloReleaseDescriptor.getScmSourceUrl() != null) {
			serializer.startTag(NAMESPACE, "scmSourceUrl").text(
					modelloReleaseDescriptor.getScmSourceUrl()).endTag(NAMESPACE,
					"scmSourceUrl");
		}

		if (modelloReleaseDescriptor.getScmTagBase() != null) {
			serializer.startTag(NAMESPACE, "scmTagBase").text(
					modelloReleaseDescriptor.getScmTagBase()).endTag(NAMESPACE,
					"scmTagBase");
		}

		if (modelloReleaseDescriptor.getScmBranchBase() != null) {
			serializer.startTag(NAMESPACE, "scmBranchBase").text(
					modelloReleaseDescriptor.getScmBranchBase()).endTag(NAMESPACE,
					"scmBranchBase");
		}

		if (modelloReleaseDescriptor.getScmReleaseLabel() != null) {
			serializer.startTag(NAMESPACE, "scmReleaseLabel").text(
					modelloReleaseDescriptor.getScmReleaseLabel()).endTag(NAMESPACE,
					"scmReleaseLabel");
		}

		if (modelloReleaseDescriptor.getScmId() != null) {
			serializer.startTag(NAMESPACE, "scmId").text(
					modelloReleaseDescriptor.getScmId()).endTag(NAMESPACE, "scmId");
		}

		if (modelloReleaseDescriptor.getScmUsername() != null) {
			serializer.startTag(NAMESPACE, "scmUsername").text(
					modelloReleaseDescriptor.getScmUsername()).endTag(NAMESPACE,
					"scmUsername");
		}

		if (modelloReleaseDescriptor.getScmPassword() != null) {
			serializer.startTag(NAMESPACE, "scmPassword").text(
					modelloReleaseDescriptor.getScmPassword()).endTag(NAMESPACE,
					"scmPassword");
		}

		if (modelloReleaseDescriptor.getScmPrivateKey() != null) {
			serializer.startTag(NAMESPACE, "scmPrivateKey").text(
					modelloReleaseDescriptor.getScmPrivateKey()).endTag(NAMESPACE,
					"scmPrivateKey");
		}

		if (modelloReleaseDescriptor.getScmPrivateKeyPassPhrase() != null) {
			serializer.startTag(NAMESPACE, "scmPrivateKeyPassPhrase").text(
					modelloReleaseDescriptor.getScmPrivateKeyPassPhrase())
					.endTag(NAMESPACE, "scmPrivateKeyPassPhrase");
		}

		// Boolean flags are written only when they differ from their default. For this flag that
		// means only when true, giving scmUseEditMode with the text "true". A false value leaves
		// no element.
		if (modelloReleaseDescriptor.isScmUseEditMode()) {
			serializer.startTag(NAMESPACE, "scmUseEditMode").text(
					String.valueOf(modelloReleaseDescriptor.isScmUseEditMode())).endTag(
					NAMESPACE, "scmUseEditMode");
		}

		if (modelloReleaseDescriptor.getScmRelativePathProjectDirectory() != null) {
			serializer.startTag(NAMESPACE, "scmRelativePathProjectDirectory").text(
					modelloReleaseDescriptor.getScmRelativePathProjectDirectory())
					.endTag(NAMESPACE, "scmRelativePathProjectDirectory");
		}

		// The test is inverted because this flag's default is true. The element appears only when
		// the flag is false, and then it contains "false".
		if (!modelloReleaseDescriptor.isUpdateDependencies()) {
			serializer.startTag(NAMESPACE, "updateDependencies").text(
					String.valueOf(modelloReleaseDescriptor.isUpdateDependencies()))
					.endTag(NAMESPACE, "updateDependencies");
		}

		// This flag also defaults to true, so only a false value is written.
		if (!modelloReleaseDescriptor.isUseReleaseProfile()) {
			serializer.startTag(NAMESPACE, "useReleaseProfile").text(
					String.valueOf(modelloReleaseDescriptor.isUseReleaseProfile()))
					.endTag(NAMESPACE, "useReleaseProfile");
		}

		// Lists produce a wrapper element with one child per entry, in iterator order. A null or
		// empty list writes nothing, not even an empty wrapper. Checking for null first keeps
		// size() from being called on null.
		if (modelloReleaseDescriptor.getActivateProfiles() != null && modelloReleaseDescriptor.getActivateProfiles().size() > 0) {
			serializer.startTag(NAMESPACE, "activateProfiles");
			Iterator iter = modelloReleaseDescriptor.getActivateProfiles().iterator();
			while (iter.hasNext()) {
				// The raw Iterator needs a cast, so any entry that is not a String throws
				// ClassCastException partway through, after the wrapper tag has been opened.
				String activateProfile = (String) iter.next();
				serializer.startTag(NAMESPACE, "activateProfile").text(
						activateProfile).endTag(NAMESPACE, "activateProfile");
			}
			serializer.endTag(NAMESPACE, "activateProfiles");
		}

		if (modelloReleaseDescriptor.getWorkingDirectory() != null) {
				serializer.startTag(NAMESPACE, "workingDirectory").text(
						modelloReleaseDescriptor.getWorkingDirectory())
						.endTag(NAMESPACE, "workingDirectory");
		}

		// "target/checkout" counts as the default checkout directory and is left out. Any other
		// non-null path, even one that names the same place, such as "./target/checkout", is
		// written.
		if (modelloReleaseDescriptor.getCheckoutDirectory() != null && !modelloReleaseDescriptor.getCheckoutDirectory().equals("target/checkout")) {
			serializer.startTag(NAMESPACE, "checkoutDirectory").text(
					modelloReleaseDescriptor.getCheckoutDirectory())
					.endTag(NAMESPACE, "checkoutDirectory");
		}

		if (modelloReleaseDescriptor.getCompletedPhase() != null) {
			serializer.startTag(NAMESPACE, "completedPhase").text(
					modelloReleaseDescriptor.getCompletedPhase()).endTag(NAMESPACE,
					"completedPhase");
		}

		// From here on each flag that defaults to false appears only when true.
		if (modelloReleaseDescriptor.isAddSchema()) {
			serializer.startTag(NAMESPACE, "addSchema").text(
					String.valueOf(modelloReleaseDescriptor.isAddSchema()))
					.endTag(NAMESPACE, "addSchema");
		}

		if (modelloReleaseDescriptor.isGenerateReleasePoms()) {
			serializer.startTag(NAMESPACE, "generateReleasePoms").text(
					String.valueOf(modelloReleaseDescriptor.isGenerateReleasePoms())).endTag(
					NAMESPACE, "generateReleasePoms");
		}

		if (modelloReleaseDescriptor.isAutoVersionSubmodules()) {
			serializer.startTag(NAMESPACE, "autoVersionSubmodules").text(
					String.valueOf(modelloReleaseDescriptor.isAutoVersionSubmodules())).endTag(
					NAMESPACE, "autoVersionSubmodules");
		}

		// Interactive mode defaults to true, so only a false value is written.
		if (!modelloReleaseDescriptor.isInteractive()) {
			serializer.startTag(NAMESPACE, "interactive").text(
					String.valueOf(modelloReleaseDescriptor.isInteractive())).endTag(
					NAMESPACE, "interactive");
		}

		if (modelloReleaseDescriptor.isSnapshotReleasePluginAllowed()) {
			serializer.startTag(NAMESPACE, "snapshotReleasePluginAllowed").text(
					String.valueOf(modelloReleaseDescriptor.isSnapshotReleasePluginAllowed())).endTag(
					NAMESPACE, "snapshotReleasePluginAllowed");
		}

		if (modelloReleaseDescriptor.getAdditionalArguments() != null) {
			serializer.startTag(NAMESPACE, "additionalArguments").text(
					modelloReleaseDescriptor.getAdditionalArguments()).endTag(NAMESPACE,
					"additionalArguments");
		}

		if (modelloReleaseDescriptor.getPomFileName() != null) {
			serializer.startTag(NAMESPACE, "pomFileName").text(
					modelloReleaseDescriptor.getPomFileName()).endTag(NAMESPACE,
					"pomFileName");
		}

		// Same wrapper-and-children pattern as the profile list, with a checkModificationExclude
		// child per entry.
		if (modelloReleaseDescriptor.getCheckModificationExcludes() != null &&
			modelloReleaseDescriptor.getCheckModificationExcludes().size() > 0) {
			serializer.startTag(NAMESPACE, "checkModificationExcludes");
			Iterator iter = modelloReleaseDescriptor.getCheckModificationExcludes().iterator();
			while (iter.hasNext()) {
				String checkModificationExclude = (String) iter.next();
				serializer.startTag(NAMESPACE, "checkModificationExclude").text(
						checkModificationExclude).endTag(NAMESPACE, "checkModificationExclude");
			}
			serializer.endTag(NAMESPACE, "checkModificationExcludes");
		}

		// The goal strings are written as single text values. Whatever separators they contain
		// stay inside one element.
		if (modelloReleaseDescriptor.getPreparationGoals() != null) {
			serializer.startTag(NAMESPACE, "preparationGoals").text(
					modelloReleaseDescriptor.getPreparationGoals()).endTag(NAMESPACE,
					"preparationGoals");
		}

		if (modelloReleaseDescriptor.getCompletionGoals() != null) {
			serializer.startTag(NAMESPACE, "completionGoals").text(
					modelloReleaseDescriptor.getCompletionGoals()).endTag(NAMESPACE,
					"completionGoals");
		}

		if (modelloReleaseDescriptor.getPerformGoals() != null) {
			serializer.startTag(NAMESPACE, "performGoals").text(
					modelloReleaseDescriptor.getPerformGoals()).endTag(NAMESPACE,
					"performGoals");
		}

		if (modelloReleaseDescriptor.isCommitByProject()) {
			serializer.startTag(NAMESPACE, "commitByProject").text(
					String.valueOf(modelloReleaseDescriptor.isCommitByProject())).endTag(
					NAMESPACE, "commitByProject");
		}

		if (modelloReleaseDescriptor.isBranchCreation()) {
			serializer.startTag(NAMESPACE, "branchCreation").text(
					String.valueOf(modelloReleaseDescriptor.isBranchCreation())).endTag(
					NAMESPACE, "branchCreation");
		}

		if (modelloReleaseDescriptor.isUpdateBranchVersions()) {
			serializer.startTag(NAMESPACE, "updateBranchVersions").text(
					String.valueOf(modelloReleaseDescriptor.isUpdateBranchVersions())).endTag(
					NAMESPACE, "updateBranchVersions");
		}

		// Updating working copy versions defaults to true, so the element is written only as
		// false.
		if (!modelloReleaseDescriptor.isUpdateWorkingCopyVersions()) {
			serializer.startTag(NAMESPACE, "updateWorkingCopyVersions").text(
					String.valueOf(modelloReleaseDescriptor.isUpdateWorkingCopyVersions())).endTag(
					NAMESPACE, "updateWorkingCopyVersions");
		}

		if (modelloReleaseDescriptor.isUpdateVersionsToSnapshot()) {
			serializer.startTag(NAMESPACE, "updateVersionsToSnapshot").text(
					String.valueOf(modelloReleaseDescriptor.isUpdateVersionsToSnapshot())).endTag(
					NAMESPACE, "updateVersionsToSnapshot");
		}

		if (modelloReleaseDescriptor.isSuppressCommitBeforeTagOrBranch()) {
			serializer.startTag(NAMESPACE, "suppressCommitBeforeTagOrBranch").text(
					String.valueOf(modelloReleaseDescriptor.isSuppressCommitBeforeTagOrBranch())).endTag(
					NAMESPACE, "suppressCommitBeforeTagOrBranch");
		}

		// Zero counts as unset. Only non-zero values, negatives included, are written, converted
		// with String.valueOf, so 30 becomes the text "30".
		if (modelloReleaseDescriptor.getWaitBeforeTagging() != 0) {
			serializer.startTag(NAMESPACE, "waitBeforeTagging").text(
					String.valueOf(modelloReleaseDescriptor.getWaitBeforeTagging())).endTag(
					NAMESPACE, "waitBeforeTagging");
		}

		if (modelloReleaseDescriptor.isAllowTimestampedSnapshots()) {
			serializer.startTag(NAMESPACE, "allowTimestampedSnapshots").text(
					String.valueOf(modelloReleaseDescriptor.isAllowTimestampedSnapshots())).endTag(
					NAMESPACE, "allowTimestampedSnapshots");
		}

		if (modelloReleaseDescriptor.getDefaultReleaseVersion() != null) {
			serializer.startTag(NAMESPACE, "defaultReleaseVersion").text(
					modelloReleaseDescriptor.getDefaultReleaseVersion()).endTag(
					NAMESPACE, "defaultReleaseVersion");
		}

		if (modelloReleaseDescriptor.getDefaultDevelopmentVersion() != null) {
			serializer.startTag(NAMESPACE, "defaultDevelopmentVersion").text(
					modelloReleaseDescriptor.getDefaultDevelopmentVersion()).endTag(
					NAMESPACE, "defaultDevelopmentVersion");
		}

		// The version policy id and the release strategy id both skip the literal "default". The
		// naming policy id that follows has no such default and is written whenever it is
		// non-null.
		if (modelloReleaseDescriptor.getProjectVersionPolicyId() != null && !modelloReleaseDescriptor.getProjectVersionPolicyId().equals("default")) {
			serializer.startTag(NAMESPACE, "projectVersionPolicyId").text(
					modelloReleaseDescriptor.getProjectVersionPolicyId()).endTag(
					NAMESPACE, "projectVersionPolicyId");
		}

		if (modelloReleaseDescriptor.getProjectNamingPolicyId() != null) {
			serializer.startTag(NAMESPACE, "projectNamingPolicyId").text(
					modelloReleaseDescriptor.getProjectNamingPolicyId()).endTag(
					NAMESPACE, "projectNamingPolicyId");
		}

		// The "default" check is case-sensitive, so "Default" is written.
		if (modelloReleaseDescriptor.getReleaseStrategyId() != null && !modelloReleaseDescriptor.getReleaseStrategyId().equals("default")) {
			serializer.startTag(NAMESPACE, "releaseStrategyId").text(
					modelloReleaseDescriptor.getReleaseStrategyId()).endTag(
					NAMESPACE, "releaseStrategyId");
		}

		if (modelloReleaseDescriptor.isRemoteTagging()) {
			serializer.startTag(NAMESPACE, "remoteTagging").text(
					String.valueOf(modelloReleaseDescriptor.isRemoteTagging())).endTag(
					NAMESPACE, "remoteTagging");
		}

		if (modelloReleaseDescriptor.getScmReleasedPomRevision() != null) {
			serializer.startTag(NAMESPACE, "scmReleasedPomRevision").text(
					modelloReleaseDescriptor.getScmReleasedPomRevision()).endTag(
					NAMESPACE, "scmReleasedPomRevision");
		}

		// Pushing changes defaults to true, so only false is written.
		if (!modelloReleaseDescriptor.isPushChanges()) {
			serializer.startTag(NAMESPACE, "pushChanges").text(
					String.valueOf(modelloReleaseDescriptor.isPushChanges())).endTag(
					NAMESPACE, "pushChanges");
		}

		if (modelloReleaseDescriptor.isLocalCheckout()) {
			serializer.startTag(NAMESPACE, "localCheckout").text(
					String.valueOf(modelloReleaseDescriptor.isLocalCheckout())).endTag(
					NAMESPACE, "localCheckout");
		}

		if (modelloReleaseDescriptor.getScmTagNameFormat() != null) {
			serializer.startTag(NAMESPACE, "scmTagNameFormat").text(
					modelloReleaseDescriptor.getScmTagNameFormat()).endTag(NAMESPACE,
					"scmTagNameFormat");
		}

		// This is the last field written, so the child element order is fixed by the order of
		// these blocks.
		if (modelloReleaseDescriptor.getWorkItem() != null) {
			serializer.startTag(NAMESPACE, "workItem").text(
					modelloReleaseDescriptor.getWorkItem()).endTag(NAMESPACE,
					"workItem");
		}

		// Closes the root element opened at the top of the method, using the same tagName.
		serializer.endTag(NAMESPACE, tagName);
	}

	/**
	 * Method writeReleaseStageVersions
	 * 
	 * @param releaseStageVersions
	 * @param serializer
	 * @param tagName
	 * @throws IOException
	 */
	private void writeReleaseStageVersions(ReleaseStageVersions releaseStageVersions, String tagName,
			XmlSerializer serializer) throws IOException {
		// Writes one element named by tagName holding up to three version children in a fixed
		// order. Each null version is left out, so an object with all three null yields an empty
		// element.
		serializer.startTag(NAMESPACE, tagName);

		// The three checks are independent. For example, with only release set to "1.0", the
		// output is the wrapper containing a single release element.
		if (releaseStageVersions.getOriginal() != null) {
			serializer.startTag(NAMESPACE, "original").text(
					releaseStageVersions.getOriginal()).endTag(NAMESPACE, "original");
		}

		if (releaseStageVersions.getRelease() != null) {
			serializer.startTag(NAMESPACE, "release").text(
					releaseStageVersions.getRelease()).endTag(NAMESPACE, "release");
		}

		if (releaseStageVersions.getDevelopment() != null) {
			serializer.startTag(NAMESPACE, "development").text(
					releaseStageVersions.getDevelopment()).endTag(NAMESPACE,
					"development");
		}

		// Closes the element opened with tagName at the start of this method.
		serializer.endTag(NAMESPACE, tagName);
	}
}
