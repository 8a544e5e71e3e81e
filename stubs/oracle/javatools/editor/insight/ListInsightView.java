// Stand-in for the host IDE's insight (completion) framework: it is not to be had here.
package oracle.javatools.editor.insight;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicEditorPane;

/**
 * Shows the matching items of its list data in a popup list at the caret. Enter or a double click
 * completes the selected item; Escape closes the list.
 */
public class ListInsightView implements InsightView {
    private ListInsightData data;
    private BasicEditorPane pane;
    private final JList<Object> list = new JList<Object>();
    private final JPopupMenu popup = new JPopupMenu();

    public ListInsightView() {
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean selected, boolean focused) {
                ListDataItem item = (ListDataItem) value;
                JLabel label = (JLabel) super.getListCellRendererComponent(list, item.getDisplayText(), index,
                        selected, focused);
                label.setIcon(item.getIcon());
                return label;
            }
        });
        list.setVisibleRowCount(8);
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    completeSelected();
                } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    close();
                }
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    completeSelected();
                }
            }
        });
        popup.setFocusable(false);
        popup.add(new JScrollPane(list));
    }

    public void setData(ListInsightData data) {
        this.data = data;
    }

    public void show(BasicEditorPane pane, InsightData insightData) {
        setData((ListInsightData) insightData);
        this.pane = pane;
        Object[] matching = data.getMatchingData();
        if (matching.length == 0 || !pane.isShowing()) {
            return;
        }
        list.setListData(matching);
        int selected = Arrays.asList(matching).indexOf(data.getDefault());
        list.setSelectedIndex(Math.max(selected, 0));
        try {
            Rectangle caret = pane.modelToView(pane.getCaretPosition());
            popup.show(pane, caret.x, caret.y + caret.height);
            list.requestFocusInWindow();
        } catch (BadLocationException exception) {
            close();
        }
    }

    private void close() {
        popup.setVisible(false);
        pane.requestFocusInWindow();
    }

    private void completeSelected() {
        Object selected = list.getSelectedValue();
        close();
        if (selected != null) {
            data.complete(selected);
        }
    }
}
