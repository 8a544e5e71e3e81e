/*
 * Gives static access to the navigator's resource bundle. A single private instance, built eagerly
 * when the class loads, backs every static getter, each of which calls the matching MessagesBase
 * method on that instance. The public constants are the keys to pass in, and each key string
 * equals its constant name.
 */
package oracle.dbtools.pgql.navigator;

import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class PgqlNavigatorResources extends MessagesBase {

    public static final String PGQL_GRAPHS_FOLDER_LABEL = "PGQL_GRAPHS_FOLDER_LABEL";
    public static final String PGQL_FOLDER_ICON = "PGQL_FOLDER_ICON";
    public static final String PGQL_FOLDER_LABEL = "PGQL_FOLDER_LABEL";
    public static final String SQL_GRAPHS_FOLDER_LABEL = "SQL_GRAPHS_FOLDER_LABEL";
    public static final String PG_GRAPHS_FOLDER_ICON = "PG_GRAPHS_FOLDER_ICON";
    public static final String PG_GRAPHS_ICON = "PG_GRAPHS_ICON";

	// the resources bundle
	private static final String BUNDLE_NAME = "oracle.dbtools.pgql.navigator.PgqlNavigatorResources"; //$NON-NLS-1$

	private static final PgqlNavigatorResources INSTANCE = new PgqlNavigatorResources();
	
	private PgqlNavigatorResources() {
		// The bundle is looked up through the class loader that loaded this class.
		super(BUNDLE_NAME,PgqlNavigatorResources.class.getClassLoader());
	}
	
	public static ResourceBundle getBundle() {
		return INSTANCE.getResourceBundle();
	}
	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}
	/**
	 * Same result as getString.
	 */
	public static String get(String key) {
		return getString(key);
	}
	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}
	public static String format(String key, Object...args) {
		return INSTANCE.formatImpl(key, args);
	}
	
	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}
	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}
}
