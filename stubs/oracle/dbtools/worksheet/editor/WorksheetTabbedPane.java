// Stand-in for the host IDE's worksheet results tabs: it is not to be had here.
package oracle.dbtools.worksheet.editor;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.dbtools.raptor.controls.ITabCloseListner;
import oracle.ide.controls.customtab.DefaultCustomTabPage;

/**
 * Tabs that each carry a close button. Closing a tab, by its button or by
 * {@link #removeTab(DefaultCustomTabPage)}, removes it and then tells its close listeners.
 */
public class WorksheetTabbedPane extends JTabbedPane {
    private static final long serialVersionUID = 1L;
    private final List<DefaultCustomTabPage> tabModel = new ArrayList<DefaultCustomTabPage>();

    public void addTab(Icon icon, String title, Component component, List<ITabCloseListner> closeListeners) {
        final DefaultCustomTabPage page = new DefaultCustomTabPage(closeListeners);
        tabModel.add(page);
        addTab(title, icon, component);

        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        header.setOpaque(false);
        header.add(new JLabel(title, icon, JLabel.LEFT));
        JButton closeButton = new JButton("\u00d7");
        closeButton.setBorderPainted(false);
        closeButton.setContentAreaFilled(false);
        closeButton.addActionListener(event -> removeTab(page));
        header.add(closeButton);
        setTabComponentAt(getTabCount() - 1, header);
    }

    public int getNumberOfTabs() {
        return getTabCount();
    }

    /**
     * The index of the tab showing the component, or -1 when none does.
     */
    public int getPanelIndex(Component component) {
        return indexOfComponent(component);
    }

    public List<DefaultCustomTabPage> getTabModel() {
        return tabModel;
    }

    public void removeTab(DefaultCustomTabPage page) {
        int index = tabModel.indexOf(page);
        if (index < 0) {
            return;
        }
        tabModel.remove(index);
        removeTabAt(index);
        for (ITabCloseListner listener : page.getCloseListeners()) {
            listener.tabClosed();
        }
    }
}
