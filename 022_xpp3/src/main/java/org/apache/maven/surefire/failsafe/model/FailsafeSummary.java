/*
 * A bean holding the outcome of a failsafe run: a result code, a single exception text, a list of
 * exception texts, and the encoding used when the summary is written. The writer tests show that a
 * zero result with an empty list produces a bare element. They also show that the encoding becomes
 * the one in the XML declaration.
 */
package org.apache.maven.surefire.failsafe.model;

/**
 * The summary of a failsafe run, as written by
 * {@link org.apache.maven.surefire.failsafe.model.io.xpp3.FailsafeSummaryXpp3Writer}.
 */
public class FailsafeSummary
    implements java.io.Serializable
{

    /**
     * Field result.
     */
    private int result = 0;

    /**
     * Field exception.
     */
    private String exception;

    /**
     * Field exceptions.
     */
    private java.util.List<String> exceptions;

    /**
     * Field modelEncoding.
     */
    private String modelEncoding = "UTF-8";

    public int getResult()
    {
        return this.result;
    }

    public void setResult( int result )
    {
        this.result = result;
    }

    public String getException()
    {
        return this.exception;
    }

    public void setException( String exception )
    {
        this.exception = exception;
    }

    /**
     * Returns the list as stored, which is null until it is set; the setter keeps the caller's
     * list itself, so both sides share it.
     */
    public java.util.List<String> getExceptions()
    {
        return this.exceptions;
    }

    public void setExceptions( java.util.List<String> exceptions )
    {
        this.exceptions = exceptions;
    }

    /**
     * UTF-8 unless it is set otherwise.
     */
    public String getModelEncoding()
    {
        return this.modelEncoding;
    }

    public void setModelEncoding( String modelEncoding )
    {
        this.modelEncoding = modelEncoding;
    }
}
