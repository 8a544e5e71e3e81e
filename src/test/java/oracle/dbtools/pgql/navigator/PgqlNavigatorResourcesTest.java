/*
 * Reads the two folder labels through both get and getString and loads two image resources from
 * the navigator bundle; the PGQL folder icon must be 16 by 16 pixels, while the graphs image is
 * only checked for presence.
 */
package oracle.dbtools.pgql.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.Icon;

import org.junit.Test;

/**
 * The navigator's folder labels and icons come from its bundle.
 */
public class PgqlNavigatorResourcesTest {
    @Test
    public void servesLabelsAndIcons() {
        assertEquals("PGQL Property Graphs",
                PgqlNavigatorResources.get(PgqlNavigatorResources.PGQL_GRAPHS_FOLDER_LABEL));
        assertEquals("SQL Property Graphs",
                PgqlNavigatorResources.getString(PgqlNavigatorResources.SQL_GRAPHS_FOLDER_LABEL));
        Icon icon = PgqlNavigatorResources.getIcon(PgqlNavigatorResources.PGQL_FOLDER_ICON);
        assertEquals(16, icon.getIconWidth());
        assertEquals(16, icon.getIconHeight());
        assertNotNull(PgqlNavigatorResources.getImage(PgqlNavigatorResources.PG_GRAPHS_ICON));
    }
}
