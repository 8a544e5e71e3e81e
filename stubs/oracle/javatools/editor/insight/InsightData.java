// Stand-in for the host IDE's insight (completion) framework: it is not to be had here.
package oracle.javatools.editor.insight;

/**
 * What an insight view shows.
 */
public interface InsightData {
}
