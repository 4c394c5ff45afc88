/*
 * Opens a window that hosts a pnlAnketa form, built from the given connections and identifiers,
 * inside a card-layout panel placed between two fixed vertical struts. The form's buttons control
 * the window's life: Exit and the Escape key close it, while OK closes it only after the form's
 * Save reports success. The window title is picked from the list code sShifrSpis, and kdService's
 * SetCustomControlView is applied as the last step of construction.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.kdService;

public class frUpolDover_Ex extends JFrame {
	private static final long serialVersionUID = 1L;
  private JPanel contentPane;
  private JPanel panel_Anketa;
  private kdService Service = new kdService();
  public pnlAnketa addPanelAnketa;
  private Component verticalStrut_1;

  /**
   * Create the frame.
   */
  public frUpolDover_Ex(Connection DBConn, Connection DB_Attach, String sIDUnion_prm, String sIDCand_prm, String sIDInitCandCopy_prm, String sIDPersonaCand, String sUser, String sShifrSpis) {
    // Escape is bound at window level, so it fires whichever child has focus; the handler reuses
    // the form's Exit button, so both paths reach the same dispose listener.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ClickESC");
    getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
      private static final long serialVersionUID = 9163713956259398035L;

      public void actionPerformed(ActionEvent e) {
        // addPanelAnketa is read when the key is pressed, not when the binding is made, so the
        // field assigned further down this constructor is already set by then.
        addPanelAnketa.btnExit.doClick();
      }
    });
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(frUpolDover_Ex.class.getResource("/dorleRo/images/pfr64.jpg")));
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setBounds(100, 100, 950, 670);
    contentPane = new JPanel();
    contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(contentPane);
    GridBagLayout gbl_contentPane = new GridBagLayout();
    gbl_contentPane.columnWidths = new int[]{0, 0};
    gbl_contentPane.rowHeights = new int[]{0, 0, 27, 0};
    gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
    // Only row 1 has a non-zero weight, so all extra height goes to the form panel while the two
    // strut rows keep their 20-pixel size.
    gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
    contentPane.setLayout(gbl_contentPane);

    Component verticalStrut = Box.createVerticalStrut(20);
    GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
    gbc_verticalStrut.insets = new Insets(0, 0, 5, 0);
    gbc_verticalStrut.gridx = 0;
    gbc_verticalStrut.gridy = 0;
    contentPane.add(verticalStrut, gbc_verticalStrut);

    panel_Anketa = new JPanel();
    GridBagConstraints gbc_panel_Anketa = new GridBagConstraints();
    gbc_panel_Anketa.insets = new Insets(0, 0, 5, 0);
    gbc_panel_Anketa.fill = GridBagConstraints.BOTH;
    gbc_panel_Anketa.gridx = 0;
    gbc_panel_Anketa.gridy = 1;
    contentPane.add(panel_Anketa, gbc_panel_Anketa);
    // With CardLayout the single card added below fills the whole panel; it is registered under
    // the name pnlAnketa.
    panel_Anketa.setLayout(new CardLayout(0, 0));

    verticalStrut_1 = Box.createVerticalStrut(20);
    GridBagConstraints gbc_verticalStrut_1 = new GridBagConstraints();
    gbc_verticalStrut_1.gridx = 0;
    gbc_verticalStrut_1.gridy = 2;
    contentPane.add(verticalStrut_1, gbc_verticalStrut_1);

    addPanelAnketa = new pnlAnketa(DBConn, DB_Attach, sIDUnion_prm, sIDCand_prm, sIDInitCandCopy_prm, sIDPersonaCand, sUser, sShifrSpis, "0");
    if (addPanelAnketa != null) {
      panel_Anketa.add(addPanelAnketa, "pnlAnketa");
      addPanelAnketa.setSize(panel_Anketa.getWidth(), panel_Anketa.getHeight());
      addPanelAnketa.setVisible(true);
      addPanelAnketa.validate();
    }

    addPanelAnketa.btnExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        dispose();
      }
    });
    addPanelAnketa.btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        // When Save returns false the window stays open and the entered data is kept for another
        // attempt.
        if (addPanelAnketa.Save())
          dispose();
      }
    });
    
    // Each code is compared separately and the codes are distinct, so at most one title applies;
    // any other code leaves the frame without a title.
    if ("17".equals(sShifrSpis)) {
      setTitle("Уполномоченный представитель избирательного объединения");
    }
    if ("311".equals(sShifrSpis)) {
      setTitle("Уполномоченный представитель");
    }
    if ("203".equals(sShifrSpis)) {
      setTitle("Уполномоченный представитель регионального отделения политической партии");
    }
    if ("29".equals(sShifrSpis)) {
      setTitle("Доверенное лицо кандидата мажоритарного округа");
    }
    if ("144".equals(sShifrSpis)) {
      setTitle("Доверенное лицо избирательного объединения");
    }
    if ("145".equals(sShifrSpis)) {
      setTitle("Доверенное лицо кандидата");
    }
    if ("376".equals(sShifrSpis)) {
      setTitle("Кандидатура в сенаторы Российской Федерации");
    }
    // Called last so it sees the frame with the form already added and the title already set.
    Service.SetCustomControlView(this);
  }
}
