/*
 * Checks that PreparedReleaseModel keeps prepared releases in the order added, drops the one
 * removed, and how it treats null.
 */
package org.apache.continuum.release.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class PreparedReleaseModelTest
{
    @Test
    public void addsListsAndRemovesPreparedReleases()
    {
        PreparedReleaseModel model = new PreparedReleaseModel();
        PreparedRelease first = new PreparedRelease();
        PreparedRelease second = new PreparedRelease();

        model.addPreparedRelease( first );
        model.addPreparedRelease( second );
        // The list comes back in insertion order.
        assertEquals( Arrays.asList( first, second ), model.getPreparedReleases() );

        model.removePreparedRelease( first );
        assertEquals( Arrays.asList( second ), model.getPreparedReleases() );
    }

    @Test
    public void rejectsNullOnAddAndRemove()
    {
        PreparedReleaseModel model = new PreparedReleaseModel();

        // Null is rejected with ClassCastException on both add and remove, and the list stays
        // empty afterwards.
        assertThrows( ClassCastException.class, () -> model.addPreparedRelease( null ) );
        assertThrows( ClassCastException.class, () -> model.removePreparedRelease( null ) );
        assertEquals( 0, model.getPreparedReleases().size() );
    }
}
