/*
 * Serializes a FailsafeSummary to XML with an MXSerializer. Each of the two public write methods,
 * one taking a character Writer and one a byte OutputStream, sets two-space indentation and "\n"
 * line endings, starts a document declared in the summary's model encoding, passes the root tag
 * "failsafe-summary" to the private element writer, and then ends the document. The element writer
 * emits a result attribute, then optional exception text elements. Every tag uses the null
 * NAMESPACE, so no namespace prefixes are written.
 */
package org.apache.maven.surefire.failsafe.model.io.xpp3;

import java.io.IOException;

import org.apache.maven.surefire.failsafe.model.FailsafeSummary;
import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Class FailsafeSummaryXpp3Writer.
 */
public class FailsafeSummaryXpp3Writer {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field NAMESPACE.
     */
    private static final java.lang.String NAMESPACE = null;

    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method write.
     * 
     * @param writer a writer object.
     * @param failsafeSummary a failsafeSummary object.
     * @throws java.io.IOException if any.
     */
    public void write(java.io.Writer writer, FailsafeSummary failsafeSummary)
    throws java.io.IOException {
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  ");
        serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n");
        serializer.setOutput(writer);
        // The header declares the model encoding, but with a Writer the actual character-to-byte
        // encoding is left to that writer.
        serializer.startDocument(failsafeSummary.getModelEncoding(), null);
        this.writeFailsafeSummary(failsafeSummary, "failsafe-summary", serializer);
        serializer.endDocument();
    }

    /**
     * Method write.
     * 
     * @param out a out object.
     * @param failsafeSummary a failsafeSummary object.
     * @throws java.io.IOException if any.
     */
    public void write(java.io.OutputStream out, FailsafeSummary failsafeSummary)
    throws java.io.IOException {
        XmlSerializer serializer = new MXSerializer();
        serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  ");
        serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n");
        // Giving the stream the model encoding keeps the written bytes consistent with the
        // encoding declared in the header on the next line.
        serializer.setOutput(out, failsafeSummary.getModelEncoding());
        serializer.startDocument(failsafeSummary.getModelEncoding(), null);
        this.writeFailsafeSummary(failsafeSummary, "failsafe-summary", serializer);
        serializer.endDocument();
    }

    /**
     * Method writeFailsafeSummary.
     * 
     * @param failsafeSummary a failsafeSummary object.
     * @param serializer a serializer object.
     * @param tagName a tagName object.
     * @throws IOException if any.
     */
    private void writeFailsafeSummary(FailsafeSummary failsafeSummary, String tagName, XmlSerializer serializer)
    throws IOException {
        serializer.startTag(NAMESPACE, tagName);

        //-- write attributes
        if (failsafeSummary.getResult() != 0) {

            serializer.attribute(NAMESPACE, "result", String.valueOf(failsafeSummary.getResult()));
        }

        //-- write elements
        if (failsafeSummary.getException() != null)
            serializer.startTag(NAMESPACE, "exception").text(failsafeSummary.getException()).endTag(NAMESPACE, "exception");
        // A null or empty list omits the exceptions wrapper, so no empty element is written.
        if (failsafeSummary.getExceptions() != null && failsafeSummary.getExceptions().size() > 0) {
            serializer.startTag(NAMESPACE, "exceptions");
            for (java.util.Iterator iter = failsafeSummary.getExceptions().iterator(); iter.hasNext();) {
                // Each element is cast to String, so a list holding any other type fails here with
                // ClassCastException.
                java.lang.String exception = (java.lang.String)iter.next();

                serializer.startTag(NAMESPACE, "exception").text(exception).endTag(NAMESPACE, "exception");
            }
            serializer.endTag(NAMESPACE, "exceptions");
        }
        // Closing the root tag last keeps the attribute and every nested element inside it.
        serializer.endTag(NAMESPACE, tagName);
    }

}
