/*
 * Keeps a lazily created raw list of PreparedRelease entries and an encoding string that defaults
 * to UTF-8. Add and remove reach the list through its getter, so the list exists before either one
 * touches it.
 */
package org.apache.continuum.release.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreparedReleaseModel
    implements Serializable
{
    /**
     * This is null until the first getter call. The setter can set it to null again, and the
     * getter then swaps in a new empty list.
     */
    private List preparedReleases;

    public void addPreparedRelease(PreparedRelease preparedRelease) {
        // The instanceof check is false only for null, so a null argument throws
        // ClassCastException instead of being added.
        if (!(preparedRelease instanceof PreparedRelease)) throw new ClassCastException(
            "PreparedReleaseModel.addPreparedReleases(preparedRelease) parameter must be instanceof " + PreparedRelease.class.getName());
        this.getPreparedReleases().add(preparedRelease);
    }

    public List getPreparedReleases() {
        if (this.preparedReleases == null) {
            this.preparedReleases = new ArrayList();
        }
        return this.preparedReleases;
    }

    public void removePreparedRelease(PreparedRelease preparedRelease) {
        if (!(preparedRelease instanceof PreparedRelease)) throw new ClassCastException(
            "PreparedReleaseModel.removePreparedReleases(preparedRelease) parameter must be instanceof " + PreparedRelease.class.getName());
        // List.remove drops only the first equal entry, and does nothing when there is no match.
        this.getPreparedReleases().remove(preparedRelease);
    }

    public void setPreparedReleases(List preparedReleases) {
        // The caller's list reference is stored itself, so later changes made through either
        // reference are shared.
        this.preparedReleases = preparedReleases;
    }

    private String modelEncoding = "UTF-8";

    public void setModelEncoding(String modelEncoding) {
        this.modelEncoding = modelEncoding;
    }

    public String getModelEncoding() {
        return this.modelEncoding;
    }
}
