package org.apache.continuum.release.model;

import java.io.Serializable;

/**
 * A prepared release, as held in a {@link PreparedReleaseModel}.
 */
public class PreparedRelease
    implements Serializable
{
}
