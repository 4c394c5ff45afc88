/*
 * Shows a window where the user picks one territory from a tree of CLSTERR rows. The rows share
 * nkodim1 with the subject's row, which is found through T_UNION and VBRS. The constructor lays
 * out the tree, a search field with a find-next button, and choose and exit buttons, then calls
 * fillTree. fillTree runs one ordered query and hangs each row under the last node opened one
 * level up. The search button passes the current selection to find, which walks the tree in
 * postorder. Choosing a node fills the public result fields and sets bOk before the window is
 * disposed; every other way of closing leaves bOk false.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import kdFuncLbr.kdService;

/**
 * RootTree is built by fillTree and read by SetSelectNode, find and the search button. The public
 * result fields are written only by the choose button's handler.
 */
public class frGetTerrTree extends JFrame {

	private JPanel contentPane;
	private JTextField textFieldSearch;
	private JTree tree;
	private JLabel lblNewLabel; // Всего 
	
	private String sIDUnion; // идентификатор T_UNION, по которому определяется субъект для списка
	private Connection DBConn;
	/**
	 * Root node made from the row whose nkodim2 is null or "0"; it stays null until fillTree meets
	 * such a row.
	 */
	private DefaultMutableTreeNode RootTree;
	public boolean bOk=false; // определяет нажал пользователь OK или EXIT
	public String sId4 = ""; // возвращаемый код узла с уровнем не больше 4
	public String sName4 = ""; // возвращаемое наименование узла с уровнем не больше 4
	public String sId6 = ""; // возвращаемый код узла с уровнем больше 4
	public String sName6 = ""; // возвращаемое наименование узла с уровнем больше 4
	
	/**
	 * Used once, at the end of the constructor, to apply SetCustomControlView to this window.
	 */
	private kdService Service = new kdService();
	
	/*
	 * Вспомогательный класс заполнения узла дерева
	 */
    private class NodeInfo {
        public String nodeId; // идентификатор vrn
        public String nodeLvl; // Уровень
        public String nodeName;
        
        /**
         * A null id is only reported on standard error; the node is still built with it.
         */
        public NodeInfo(String sID, String sLvL, String sNameNode) {
        	nodeName = sNameNode;
        	nodeLvl = sLvL;
        	nodeId = sID;
            if (nodeId == null) {
                System.err.println("Couldn't find id: " + nodeName);
            }
        }
        /**
         * The tree renders each node with this text, and find matches the search string against
         * it.
         */
        @Override
        public String toString() {
            return nodeName;
        }
    }	
	
	/*
	 * заполнение дерева
	 */
	private void fillTree() {
		DefaultMutableTreeNode NodeUr3=null;
		DefaultMutableTreeNode NodeUr4=null;
		DefaultMutableTreeNode NodeUr5=null;
		DefaultMutableTreeNode NodeUr6=null;
		// Placement relies on NodeUr3 and NodeUr4 already holding the right parent when a lower
		// row arrives. The ORDER BY with NULLS FIRST is what puts a unit's own row ahead of the
		// rows below it. Each row is placed by comparing its nkodim2 to nkodim4 with the previous
		// row's codes.
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("SELECT VRN, ndNAME, kterur, nkodim2, kterur2, nkodim3, kterur3, nkodim4, kterur4, nkodim5, kterur5  "
						                                    +"FROM CLSTERR "
						                                    +"where nkodim1=(Select nkodim1 From CLSTERR Where SUBJCODE = (Select V.SUBJCOD From VBRS V, T_UNION T Where T.IDUNION = ? and T.IDVBR = V.IDVBR) ) "
															+"order by name2, nkodim2 NULLS FIRST, name3, nkodim3 NULLS FIRST, name4, nkodim4 NULLS FIRST, name5, nkodim5 NULLS FIRST, name6, nkodim6 NULLS FIRST");
			pSQL.setString(1, sIDUnion);
			
			ResultSet rs = pSQL.executeQuery();
			String sKodim2_old="";
		    String sKodim3_old="";
			String sKodim4_old="";
			String sKodim5_old="";
			// Counts every fetched row, including the root row and rows that match no branch, so
			// the label can exceed the number of visible nodes.
			int nCount =0;
			while (rs.next()) {
				nCount++;
				// строка без nkodim2 - корень дерева, остальные добавляются на уровень по первому изменившемуся коду
				if ("0".equals(rs.getString("nkodim2")) || rs.getString("nkodim2")==null){
					RootTree = new DefaultMutableTreeNode ( new NodeInfo(rs.getString("VRN"), rs.getString("kterur"), rs.getString("ndNAME")));
				} else {
					// Trace with (nkodim2, nkodim3, nkodim4, nkodim5) after the root row. Row
					// (1,0,0,0) differs from the stored "" in nkodim2 and has nkodim3 "0", so it
					// goes under the root. Row (1,2,0,0) keeps nkodim2 but changes nkodim3 and has
					// nkodim4 "0", so it goes under that node. Row (1,2,3,null) lands one level
					// lower through the third branch.
					if (sKodim2_old.equalsIgnoreCase(rs.getString("nkodim2"))==false && ("0".equals(rs.getString("nkodim3")) || rs.getString("nkodim3")==null)){
						NodeUr3 = new DefaultMutableTreeNode ( new NodeInfo(rs.getString("VRN"), rs.getString("kterur"), rs.getString("ndNAME")));
						RootTree.add(NodeUr3);
					}else {
						if (sKodim3_old.equalsIgnoreCase(rs.getString("nkodim3"))==false && ("0".equals(rs.getString("nkodim4"))|| rs.getString("nkodim4")==null)){
							NodeUr4 = new DefaultMutableTreeNode ( new NodeInfo(rs.getString("VRN"), rs.getString("kterur"), rs.getString("ndNAME")));
							NodeUr3.add(NodeUr4);
						}else {
							// A row that fits none of the three branches is counted but not added
							// to the tree.
							if (sKodim4_old.equalsIgnoreCase(rs.getString("nkodim4"))==false && ("0".equals(rs.getString("nkodim5"))|| rs.getString("nkodim5")==null)){
								NodeUr5 = new DefaultMutableTreeNode ( new NodeInfo(rs.getString("VRN"), rs.getString("kterur"), rs.getString("ndNAME")));
								NodeUr4.add(NodeUr5);
							}
						}
					}
				}
				// Null codes are stored as "", so the equalsIgnoreCase calls above always have a
				// non-null receiver. A null code in the next row compares as changed, because
				// equalsIgnoreCase(null) returns false.
				if (rs.getString("nkodim2")==null){
					sKodim2_old="";
				}else {
					sKodim2_old=rs.getString("nkodim2");
				}
				if (rs.getString("nkodim3")==null){
					sKodim3_old="";
				}else {
					sKodim3_old=rs.getString("nkodim3");
				}
				if (rs.getString("nkodim4")==null){
					sKodim4_old="";
				}else {
					sKodim4_old=rs.getString("nkodim4");
				}
			}
			lblNewLabel.setText("Всего: "+ nCount);
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// The model is replaced even after an SQLException, with whatever root was built up to
		// that point.
		tree.setModel(new DefaultTreeModel(RootTree));
		// Hiding the root shows its children as top rows; the root still takes part in
		// SetSelectNode and find.
		tree.setRootVisible(false);
	}
	/*
	 * Устанавливает текущий узел дерева на Id(vrn) узла
	 */
	public void SetSelectNode(String sIdNodeStart) {
		
		// Walks every node in postorder and selects each one whose id matches, ignoring case. With
		// single selection, the last match in that order stays selected. This needs fillTree to
		// have set RootTree.
		if ("".equals(sIdNodeStart) || sIdNodeStart==null) return;
		Enumeration<DefaultMutableTreeNode> e = RootTree.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = e.nextElement();
			Object nodeInfo = node.getUserObject();
			NodeInfo TreeNode = (NodeInfo) nodeInfo;
			String sId = TreeNode.nodeId;
            if (sId.equalsIgnoreCase(sIdNodeStart)) {
            	tree.setSelectionPath(new TreePath(node.getPath()));
            	tree.scrollPathToVisible(new TreePath(node.getPath()));
            }
		}
	}
	/*
	 * Ищет в дереве root следующий после FirstSelectedNode узел, наименование которого содержит s
	 */
	private TreePath find(DefaultMutableTreeNode root, DefaultMutableTreeNode FirstSelectedNode,  String s) {
		// depthFirstEnumeration yields nodes in postorder, children before parents and the root
		// last. The first loop consumes nodes up to and including the first one whose id equals
		// the start node's id. The second loop then returns the first later node whose name
		// contains s, ignoring case. There is no wrap-around: with postorder A1, A, B, root and A
		// selected, only B and the root are tried, else null. An empty s matches the next node,
		// since indexOf("") is 0.
		Enumeration<DefaultMutableTreeNode> e = root.depthFirstEnumeration();
		boolean bStop = false;
		
		Object nodeInfoSelected = FirstSelectedNode.getUserObject();
		NodeInfo TreeNodeSelected = (NodeInfo) nodeInfoSelected;
		String sIdNode = TreeNodeSelected.nodeId;

	    while (e.hasMoreElements() && bStop==false) {
	    	Object nodeInfo = e.nextElement().getUserObject();
	    	NodeInfo TreeNode = (NodeInfo) nodeInfo;
	        String sId = TreeNode.nodeId;
	    	if (sId.equalsIgnoreCase(sIdNode)) {
	    		bStop=true;
	    	}
	    }
	    while (e.hasMoreElements()) {
		    DefaultMutableTreeNode node = e.nextElement();
			String sNode = node.toString().toLowerCase();
	        if (sNode.indexOf(s.toLowerCase()) != -1) {
	        	
	        	return new TreePath(node.getPath()); 
			}
	    }
	    return null;
	}	

/*
 * Конструктор основной	
 */
	@SuppressWarnings({ "serial", "unchecked" })
	public frGetTerrTree(Connection DBConn_prm, String sIDUnion_prm) {
		DBConn = DBConn_prm;
		sIDUnion = sIDUnion_prm;
		// Bound with WHEN_IN_FOCUSED_WINDOW so Escape disposes the window whichever child holds
		// focus, leaving bOk false.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {			// действие установ. на клавишу "Escape"
			private static final long serialVersionUID = 9163713956259398035L;

			@Override
			public void actionPerformed(ActionEvent e) {
			dispose();
			}
		});
		setIconImage(Toolkit.getDefaultToolkit().getImage(frGetTerrTree.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Выберите территорию");
		// Closing through the window's close box also leaves bOk false.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 698, 606);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[] {0, 0};
		gbl_contentPane.rowHeights = new int[] {0, 40, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {0, 0, 0};
		gbl_panel.rowHeights = new int[] {0, 289, 24, 0};
		gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		lblNewLabel = new JLabel("Всего: 0");
		// Masking out BOLD and ITALIC derives a plain-style copy of the current font; the three
		// buttons use the same idiom.
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panel.add(scrollPane, gbc_scrollPane);
		
		tree = new JTree();
		tree.setRowHeight(25);
		scrollPane.setViewportView(tree);
		// Single selection means getLastSelectedPathComponent is the one selected node used by the
		// search and choose handlers.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent arg0) {
				// Only logs the change; the choice itself is made in the choose button's handler.
				System.out.println("изменение узла");
			}
		});
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.gridwidth = 2;
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 2;
		panel.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] {247, 0, 0};
		gbl_panel_2.rowHeights = new int[] {0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		textFieldSearch = new JTextField();
		textFieldSearch.setPreferredSize(new Dimension(200, 25));
		textFieldSearch.setMinimumSize(new Dimension(200, 25));
		GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
		gbc_textFieldSearch.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearch.gridx = 0;
		gbc_textFieldSearch.gridy = 0;
		panel_2.add(textFieldSearch, gbc_textFieldSearch);
		textFieldSearch.setColumns(10);
		JButton btnSearch = new JButton("Найти далее");
		btnSearch.setMinimumSize(new Dimension(100, 25));
		btnSearch.setMaximumSize(new Dimension(100, 25));
		btnSearch.addActionListener(new ActionListener() { // кнопка "Поиск"
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// With nothing selected, the search starts after the root's first child in
				// postorder; a tree without one has nothing to search.
				if (RootTree == null || RootTree.getChildCount() == 0) return;
				DefaultMutableTreeNode tSel = (DefaultMutableTreeNode) RootTree.getFirstChild();
				if (tree.getSelectionCount()>0) {
					// The selected node replaces the default start, so repeated clicks step
					// forward through the matches.
					tSel = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				}
				TreePath tPath = find(RootTree, tSel ,textFieldSearch.getText());
				// A null path means there is no later match; the current selection is left as it
				// is.
				if (tPath != null) {
	            	tree.setSelectionPath(tPath);
	            	tree.scrollPathToVisible(tPath);
				}
			}
		});

		btnSearch.setPreferredSize(new Dimension(100, 25));
		btnSearch.setFont(btnSearch.getFont().deriveFont(btnSearch.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnSearch = new GridBagConstraints();
		gbc_btnSearch.gridx = 1;
		gbc_btnSearch.gridy = 0;
		panel_2.add(btnSearch, gbc_btnSearch);
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] {0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[] {0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JButton btnOK = new JButton("Выбрать");
		btnOK.setPreferredSize(new Dimension(100, 30));
		btnOK.setMinimumSize(new Dimension(100, 30));
		btnOK.setMaximumSize(new Dimension(100, 30));
		btnOK.addActionListener(new ActionListener() { // кнопка "OK"
			@Override
			public void actionPerformed(ActionEvent e) {
				// Levels are parsed with Integer.parseInt. A non-numeric level on the node, or on
				// an ancestor visited below, throws NumberFormatException before bOk is set.
				if (tree.getSelectionCount()>0) {
					
					DefaultMutableTreeNode tSel = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
					Object nodeInfoSelected = tSel.getUserObject();
					NodeInfo TreeNodeSelected = (NodeInfo) nodeInfoSelected;
					String sIdNode = TreeNodeSelected.nodeId;
					String sNodeLvl = TreeNodeSelected.nodeLvl;
					if (("".equals(sIdNode) || sIdNode==null || "".equals(sNodeLvl) || sNodeLvl==null ) == false) {
						// Example: choosing a level-6 node under a level-5 node under a level-4
						// node sets sId6 to the chosen id. The walk then steps past the level-5
						// parent and takes sId4 from the level-4 node. If no ancestor has level 4
						// or less, sId4 and sName4 keep their current values.
						if (Integer.parseInt(sNodeLvl)>4) {
							sId6 = sIdNode;
							sName6 = TreeNodeSelected.nodeName;
							System.out.println("sName6="+sName6);
							// поднимаемся к ближайшему предку с уровнем не больше 4
							boolean bContinue = true;
							while (tSel.getParent()!=null && bContinue) {
								Object nodeInfo = ((DefaultMutableTreeNode)tSel.getParent()).getUserObject();
								NodeInfo TreeNode = (NodeInfo) nodeInfo;
								String sIdNode4 = TreeNode.nodeId;
								String sNodeLvl4 = TreeNode.nodeLvl;
								System.out.println("sName4="+TreeNode.nodeName);
								if (Integer.parseInt(sNodeLvl4)<=4) {
									sId4 = sIdNode4;
									sName4 = TreeNode.nodeName;
									bContinue = false;
								} else {
									tSel = (DefaultMutableTreeNode) tSel.getParent();
								}
							}
						} else {
							// A level of 4 or less fills only the 4 pair, so the 6 pair is cleared
							// here.
							sId4 = sIdNode;
							sName4 = TreeNodeSelected.nodeName;
							sId6 = "";
							sName6 = "";
						}
						// bOk becomes true only on this path, right before the window closes.
						bOk = true;
						dispose();
					} else {
							// Shown when the node's id or level is null or empty; the message
							// appends both values after underscores.
							JOptionPane.showMessageDialog(null,"Не определен идентификатор территории_"+sIdNode+"_"+sNodeLvl,"Внимание", JOptionPane.INFORMATION_MESSAGE);
						}
				}else{
					JOptionPane.showMessageDialog(null,"Выберите территорию из списка","Внимание", JOptionPane.INFORMATION_MESSAGE);
				}
				
			}
		});
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_1.add(btnOK, gbc_btnOK);
		
		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(100, 30));
		btnExit.setMinimumSize(new Dimension(100, 30));
		btnExit.setMaximumSize(new Dimension(100, 30));
		btnExit.addActionListener(new ActionListener() {// кнопка Выход
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Closes without touching the result fields, so bOk stays false.
				dispose();
			}
		});
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_1.add(btnExit, gbc_btnExit);
		// Runs after tree and lblNewLabel exist, because fillTree sets the tree model and the
		// count text.
		fillTree();
		// общий вид элементов меняет рамку списка, поэтому она сохраняется и восстанавливается
		Border brd = scrollPane.getBorder();
		
			Service.SetCustomControlView(this);
		
		scrollPane.setBorder(brd);
	}

}
