package dorleRo;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import kdFuncLbr.kdService;

public class dlgKDList extends JFrame {

    private JPanel panel_SubjVidvOwn;
    private JMenu menu;
    private Color colorBackground = new Color(255, 255, 255);
    final JPopupMenu popupMenuAction = new JPopupMenu();
    final JPopupMenu popupMenuReports = new JPopupMenu();
    final JPopupMenu popupMenuImport = new JPopupMenu();
    final JPopupMenu popupMenuExport = new JPopupMenu();
    final JPopupMenu popupMenuSettings = new JPopupMenu();
    final JPopupMenu popupMenuExternal = new JPopupMenu();

    private JPanel panel_Toolbar;
    
    /**
     * На основе контейнера поиск всех его компонентов включая вложенные
     * (рекурсив)
     *
     * @param c - исходный контейнер
     * @return List<Component> список всех компонентов
     */
    public List<Component> getAllComponents(final Container c) {
        // Depth-first walk that lists each parent before its children. An empty container gives an
        // empty list. Every Swing component is a Container, so the walk descends into all of them,
        // not just panels.
        Component[] comps = c.getComponents();
        List<Component> compList = new ArrayList<>();
        for (Component comp : comps) {
            compList.add(comp);
            if (comp instanceof Container) {
                compList.addAll(getAllComponents((Container) comp));
            }
        }
        return compList;
    }

    /**
     * Изменение цвета фона для котекстного меню
     *
     * @param popupMenu - ссылка на исходное котекстное меню
     */
    private void PopupMenuSetBackground(JPopupMenu popupMenu) {

        // Every styled entry is forced to 35 pixels high and keeps its preferred width.
        int menuHeigth = 35;

        popupMenu.setBackground(colorBackground);
        MenuElement[] popupMenus = popupMenu.getSubElements();
        // Only three levels are styled: top entries, their submenus and the entries of those.
        // Anything nested deeper keeps its look.
        for (MenuElement menu : popupMenus) {
            if (menu instanceof JMenu) {
                ((JMenu) menu).setPreferredSize(new Dimension(((JMenu) menu).getPreferredSize().width, menuHeigth));

                ((JMenu) menu).setBackground(colorBackground);
                MenuElement[] subMenu = ((JMenu) menu).getPopupMenu().getSubElements();

                for (MenuElement menuChilds : subMenu) {

                    // This is an exact class-name match. A subclass of JMenu is styled as a plain
                    // item here and its own popup is not walked.
                    if ("javax.swing.JMenu".equalsIgnoreCase(menuChilds.getClass().getName())) {
                        ((JMenu) menuChilds).setPreferredSize(new Dimension(((JMenu) menuChilds).getPreferredSize().width, menuHeigth));

                        ((JMenu) menuChilds).setBackground(colorBackground);
                        ((JMenu) menuChilds).setOpaque(true);
                        MenuElement[] subMenu2 = ((JMenu) menuChilds).getPopupMenu().getSubElements();

                        for (MenuElement menuChilds2 : subMenu2) {

                            if (menuChilds2 instanceof JMenuItem) {

                                ((JMenuItem) menuChilds2).setBackground(colorBackground);
                                ((JMenuItem) menuChilds2).setPreferredSize(new Dimension(((JMenuItem) menuChilds2).getPreferredSize().width, menuHeigth));

                            } else {
                                ((JMenu) menuChilds2).setBackground(colorBackground);
                                ((JMenu) menuChilds2).setPreferredSize(new Dimension(((JMenu) menuChilds2).getPreferredSize().width, menuHeigth));
                            }
                        }

                    } else {
                        ((JMenuItem) menuChilds).setBackground(colorBackground);
                        ((JMenuItem) menuChilds).setPreferredSize(new Dimension(((JMenuItem) menuChilds).getPreferredSize().width, menuHeigth));
                    }
                }

            } else {
                ((JMenuItem) menu).setBackground(colorBackground);
                ((JMenuItem) menu).setPreferredSize(new Dimension(((JMenuItem) menu).getPreferredSize().width, menuHeigth));
            }
        }
    }

    /**
     * Установка цветовых настроек
     */
    private void SetManualChangeBackground() {

        //цвет фона для всплюывающих окон(popup)
        PopupMenuSetBackground(popupMenuAction);
        PopupMenuSetBackground(popupMenuReports);
        PopupMenuSetBackground(popupMenuImport);
        PopupMenuSetBackground(popupMenuExport);
        PopupMenuSetBackground(popupMenuExternal);
        PopupMenuSetBackground(popupMenuSettings);

        // The UIManager defaults are read when a component installs its UI. These values therefore
        // reach only components created or updated after this call.
        UIManager um = new UIManager();
        um.put("OptionPane.background", colorBackground);
        um.put("Panel.background", colorBackground);
        um.put("Button.background", colorBackground);
        um.put("Button.foreground", SystemColor.textHighlight);
        // The font is Tahoma, plain, 14pt. It is wrapped in FontUIResource so the look and feel
        // treats it as a default value.
        um.put("OptionPane.buttonFont", new javax.swing.plaf.FontUIResource(new java.awt.Font("Tahoma", 0, 14)));
        um.getLookAndFeelDefaults().put("OptionPane.sameSizeButtons", true);

    }

    /**
     * Изменение внешнего вида контролов на базовой форме
     *
     * @param c - контейнер для поиска всех контроллов
     */
    private void SetCustomControlView(Container c) {

        // Revalidate the panel before walking the form.
        panel_SubjVidvOwn.revalidate();

        final List<Component> l = getAllComponents(c);

        for (int i = 0; i < l.size(); i++) {

            String sClassName1 = l.get(i).getClass().getName();
            // Checking the class and its direct superclass also matches anonymous or one-level
            // subclasses. Deeper subclasses match none of the checks below.
            String sClassName2 = l.get(i).getClass().getSuperclass().getName();

            // A JFormattedTextField has JTextField as its superclass, so it matches both this
            // check and the one below. Both set the same border.
            if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2)) {
                ((JTextField) l.get(i)).setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
            }

            if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2)) {
                ((JTextArea) l.get(i)).setBackground(colorBackground);
                ((JTextArea) l.get(i)).setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
            }

            if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2)) {
                ((JFormattedTextField) l.get(i)).setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
            }

            if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2)) {
                ((JCheckBox) l.get(i)).setBackground(colorBackground);
            }

            if ("javax.swing.JPanel".equalsIgnoreCase(sClassName1) || "javax.swing.JPanel".equalsIgnoreCase(sClassName2)) {
                ((JPanel) l.get(i)).setBackground(colorBackground);
            }

            if ("javax.swing.JTextPane".equalsIgnoreCase(sClassName1) || "javax.swing.JTextPane".equalsIgnoreCase(sClassName2)) {
                ((JTextPane) l.get(i)).setBackground(colorBackground);
            }

            if ("javax.swing.JTable".equalsIgnoreCase(sClassName1) || "javax.swing.JTable".equalsIgnoreCase(sClassName2)) {
                ((JTable) l.get(i)).setGridColor(kdService.colorBorderField);
                ((JTable) l.get(i)).setShowVerticalLines(false);
            }

            if ("javax.swing.JTabbedPane".equalsIgnoreCase(sClassName1) || "javax.swing.JTabbedPane".equalsIgnoreCase(sClassName2)) {

                if (!((JTabbedPane) l.get(i)).isValid()) {
                    ((JTabbedPane) l.get(i)).validate();
                }

                // Every tab is made 32 pixels high whatever its font height. If setUI throws, the
                // error is printed and the background below is still set.
                try {

                    ((JTabbedPane) l.get(i)).setUI(new BasicTabbedPaneUI() {
                        @Override
                        protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
                            return 32;
                        }
                    });

                } catch (Exception e) {
                    System.err.println("~~~~JTabbedPane setUI Exception = " + e);
                }

                ((JTabbedPane) l.get(i)).setBackground(new Color(255, 255, 255));
            }

            if ("javax.swing.JButton".equalsIgnoreCase(sClassName1) || "javax.swing.JButton".equalsIgnoreCase(sClassName2)) {

                // Buttons whose grandparent is the toolbar panel only get the form background. A
                // null grandparent simply fails this comparison.
                if (((JButton) l.get(i)).getParent().getParent() != panel_Toolbar) {

                    // Only wide, short buttons are raised to 35 pixels. For example, 80x25 becomes
                    // 80x35, while a 24x24 icon button is left as it is.
                    if (((JButton) l.get(i)).getPreferredSize().height < 30 && ((JButton) l.get(i)).getPreferredSize().width > 30) {
                        ((JButton) l.get(i)).setPreferredSize(new Dimension(((JButton) l.get(i)).getPreferredSize().width, 35));
                    }

                    // The button named btnSubjVidvDetail keeps its own colours and border.
                    if (!"btnSubjVidvDetail".equals(((JButton) l.get(i)).getName())) {
                        ((JButton) l.get(i)).setBackground(Color.WHITE);
                        
                        // A button with the text "Удалить", in any case, gets a crimson (220, 20,
                        // 60) text colour and a rounded crimson border. All other buttons get the
                        // highlight colour and the field border colour.
                        if ("Удалить".equalsIgnoreCase(((JButton) l.get(i)).getText())) {
                            ((JButton) l.get(i)).setForeground(new Color(220, 20, 60));
                            ((JButton) l.get(i)).setBorder(new LineBorder(new Color(220, 20, 60),1, true));

                        } else {
                            ((JButton) l.get(i)).setForeground(SystemColor.textHighlight);
                            ((JButton) l.get(i)).setBorder(new LineBorder(kdService.colorBorderField, 1, true));
                        }
                        
                    }
                    
                } else {
                    ((JButton) l.get(i)).setBackground(colorBackground);
                }
            }
        }
    }

    /**
     * Every default whose value is a FontUIResource is replaced with f. Entries holding a plain
     * Font are left untouched. Only components that install their UI afterwards see the change.
     */
    private static void setUIFont(javax.swing.plaf.FontUIResource f) {
        Enumeration<Object> keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof javax.swing.plaf.FontUIResource) {
                UIManager.put(key, f);
            }
        }
    }

}
