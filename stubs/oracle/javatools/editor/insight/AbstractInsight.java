// Stand-in for the host IDE's insight (completion) framework: it is not to be had here.
package oracle.javatools.editor.insight;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.Document;

import oracle.javatools.editor.BasicEditorPane;

/**
 * Insight on one editor pane: each typed character is passed to
 * {@link #characterTyped(BasicEditorPane, int, char)}; a trigger character is swallowed and opens
 * the provider's view.
 */
public abstract class AbstractInsight {
    private BasicEditorPane editorPane;
    private InsightProvider provider;

    protected abstract InsightProvider createInsightProvider();

    protected abstract InsightProvider createSmartInsightProvider();

    public void install(final BasicEditorPane pane) {
        editorPane = pane;
        pane.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent event) {
                if (getProvider().isInsightTriggerChar(event.getKeyChar())) {
                    event.consume();
                }
                characterTyped(pane, pane.getCaretPosition(), event.getKeyChar());
            }
        });
    }

    public void characterTyped(BasicEditorPane pane, int dot, char c) {
        if (getProvider().isInsightTriggerChar(c)) {
            getProvider().getInsightView().show(pane, getProvider().getInsightData(pane));
        }
    }

    private InsightProvider getProvider() {
        if (provider == null) {
            provider = createInsightProvider();
        }
        return provider;
    }

    public BasicEditorPane getEditorPane() {
        return editorPane;
    }

    public int getCaretPosition() {
        return editorPane.getCaretPosition();
    }

    public Document getDocument() {
        return editorPane.getDocument();
    }
}
