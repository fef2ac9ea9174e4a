/*
 * Shows the beneficiaries of distributed dividends in an upper table and, for the dividend
 * selected there, its distribution and payment details in a lower table. Selecting an upper row
 * stores it in dividendoSelecc, enables the detail section, and, through the binding in
 * initDataBindings, switches the lower table to that dividend's detail list. The toolbar handlers
 * create or edit records in dialogs and wizards, mostly working on edit copies, write the result
 * back into the model only on OK, and then serialize modeloMaster through the editor's persistence
 * manager. setModeloDatos must run before createFormContent, because the bindings and count labels
 * read modeloMaster.
 */
package ec.gob.sri.dimm.adi.ui.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.ContenedorDetalle;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.ui.ConstantesUI;
import ec.gob.sri.dimm.adi.ui.asistentes.dividendos.AsistenteDividendos;
import ec.gob.sri.dimm.adi.ui.asistentes.dividendos.AsistenteEdicionDetalleDividendos;
import ec.gob.sri.dimm.adi.ui.asistentes.dividendos.AsistenteEdicionDetalleDividendos.SeccionClientes;
import ec.gob.sri.dimm.adi.ui.dialogos.DialogoDivDistribuido;
import ec.gob.sri.dimm.adi.ui.dialogos.filtros.IdentificacionDividendos;
import ec.gob.sri.dimm.adi.ui.editores.EditorADI;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.listeners.DropdownSelectionListener;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteExpandableComposite;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.ResourceManager;

import swing2swt.layout.BorderLayout;

/**
 * Editor page of EditorADI that receives its DividendoMaster through the VistaModelo contract and
 * keeps the selected dividend and selected detail row as shared state for all toolbar handlers.
 */
public class PaginaDividDistribuido extends PaginaBase<EditorADI> implements VistaModelo<DividendoMaster>{
	
	//Valores de sección
	private DataBindingContext m_bindingContext;
	/**
	 * Root model holding the dividend list; it is observed by the upper table and serialized after
	 * each confirmed change, so it must be non-null before createFormContent runs.
	 */
	private DividendoMaster modeloMaster;
    /**
     * Written only in the empty-list branch of generaSecuencial, where it becomes 1.
     */
    private int secuencial;
    
    //DATOS DEL DIVIDENDO
	private Table table;
	private ToolItem tltmNuevo;
	private ToolItem tltmEliminar;
	private ToolItem tltmEditarD;
	/**
	 * Identification text used to filter the upper table; limited to 13 characters when created.
	 */
	private Text txtIdentificacio;
	private Button btnBuscar;
	/**
	 * Upper master viewer; its input is the observable "dividendo" list of modeloMaster, and its
	 * single selection drives the lower viewer's input.
	 */
	private TableViewer tvDividendo;
	
	//DETALLE DIVIDENDOS
	private ToolItem tlINuevaDistrubucion;
	/**
	 * Row selected in the lower table; set by its selection listener, cleared when a new dividend
	 * is selected and after a successful section edit.
	 */
	private ContenedorDetalle detalleSeleccionado;
	private ToolItem tltmEditar;
	/**
	 * Drop-down for the detail Editar tool item; it is created on the shell, so the dispose
	 * listener on the tool item disposes it explicitly.
	 */
	private Menu menuEditar;
	private MenuItem tltmEditarDetDividendosP2;
	private MenuItem tltmEditarDetDividendosP;
	private ToolItem tltEliminarDistribucion;
	/**
	 * Detail section; disabled at creation and enabled only once a dividend is selected in the
	 * upper table.
	 */
	private ExpandableComposite xcDetalleDistri;
	private Table table_1;
	private TableViewer tvDistribuciones;
	/**
	 * Count label under the upper table; filled only by generarAlertaFiltro, so it stays blank
	 * until the first search, add or delete.
	 */
	private Label lblRegistros;
	/**
	 * Count label under the lower table; filled only by generarAlFiltroDis.
	 */
	private Label lblRegistros2;
	//Filtro Dividendos
	private IdentificacionDividendos filtroDividendos;
	IMessageManager mmng;
	/**
	 * Dividend selected in the upper table, or null; most handlers check it before acting and the
	 * delete handler resets it.
	 */
	private Dividendo dividendoSelecc;
	/**
	 * Create the form page.
	 */
	public PaginaDividDistribuido(EditorADI editor, String id, String title) {
		super(editor, id, title);
	}
	/**
	 * Returns the filter installed on tvDividendo by createFormContent; null before that method
	 * has run.
	 */
	public IdentificacionDividendos getFiltroDividendos() {
		return filtroDividendos;
	}
	public void setFiltroDividendos(IdentificacionDividendos filtroDividendos) {
		this.filtroDividendos = filtroDividendos;
	}
	@Override
	public void setModeloDatos(DividendoMaster modeloDatos) {
		this.modeloMaster=modeloDatos;
	}
	public void procesarModeloDatos() {

	}
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		managedForm.getForm().setDelayedReflow(true);
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();
		toolkit.paintBordersFor(body);
		managedForm.getForm().getBody().setLayout(new ColumnLayout());
		
		//Datos del Dividendo			
		Section sctnDiviBeneficiarios = managedForm.getToolkit().createSection(managedForm.getForm().getBody(), ExpandableComposite.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnDiviBeneficiarios);
		sctnDiviBeneficiarios.setText("Información del Dividendo");
		Composite composite = managedForm.getToolkit().createComposite(sctnDiviBeneficiarios, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(composite);
		sctnDiviBeneficiarios.setClient(composite);
		composite.setLayout(new FormLayout());
		
		//Datos del beneficiario
		ExpandableComposite xcDatos = managedForm.getToolkit().createExpandableComposite(composite, ExpandableComposite.TITLE_BAR);
		FormData fd_xcDatos = new FormData();
		fd_xcDatos.right = new FormAttachment(0, 629);
		fd_xcDatos.bottom = new FormAttachment(0, 250);
		fd_xcDatos.top = new FormAttachment(0, 3);
		fd_xcDatos.left = new FormAttachment(0, 3);
		xcDatos.setLayoutData(fd_xcDatos);
		managedForm.getToolkit().paintBordersFor(xcDatos);
		xcDatos.setText("Datos del Beneficiario del Dividendo Distribuido");
		xcDatos.setExpanded(true);
		
		Composite cDividendo = managedForm.getToolkit().createComposite(xcDatos, SWT.NONE);
		xcDatos.setClient(cDividendo);
		managedForm.getToolkit().paintBordersFor(cDividendo);
		cDividendo.setLayout(new BorderLayout(0, 0));

		tvDividendo = new TableViewer(cDividendo, SWT.BORDER | SWT.FULL_SELECTION);
		// The filter starts with empty search text and is attached before initDataBindings sets
		// the input; the search button later replaces the text.
		filtroDividendos = new IdentificacionDividendos();
		filtroDividendos.setSearchText("");
		tvDividendo.addFilter(filtroDividendos);	
		// On each upper selection, the handler refreshes the lower table and its count label
		// first; only a non-null selection enables the detail section and drops the old detail
		// row. Deselecting leaves both the section state and the previous count text unchanged.
		tvDividendo.addSelectionChangedListener(new ISelectionChangedListener() {			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				dividendoSelecc = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				tvDistribuciones.refresh();
				generarAlFiltroDis();
				if(dividendoSelecc!=null){
					AyudanteExpandableComposite.activar(xcDetalleDistri, true);
					// Cleared so the detail edit and delete handlers cannot act on a row that
					// belonged to the previously selected dividend.
					detalleSeleccionado = null;
					AyudanteViewer.seleccionarElemento(tvDistribuciones, null);
				}
			}
		});
		table = tvDividendo.getTable();
		table.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(table);
		// Column order must match the eight property names in initDataBindings: column i shows
		// property i, so adding or moving a column here means changing that array too.
		TableColumn tblclmnSecuencial = new TableColumn(table, SWT.NONE);
		tblclmnSecuencial.setWidth(55);
		tblclmnSecuencial.setText("No. Sec");
		TableColumn tblclmnTipoIdentif = new TableColumn(table, SWT.NONE);
		tblclmnTipoIdentif.setWidth(111);
		tblclmnTipoIdentif.setText("Tipo Identificación");
		TableColumn tblclmnNIdentificacin = new TableColumn(table, SWT.NONE);
		tblclmnNIdentificacin.setWidth(113);
		tblclmnNIdentificacin.setText("No. Identificación");		
		TableColumn tblclmnTipoDeBeneficiario = new TableColumn(table, SWT.NONE);
		tblclmnTipoDeBeneficiario.setWidth(148);
		tblclmnTipoDeBeneficiario.setText("Tipo de Beneficiario");
		TableColumn tblclmnPais = new TableColumn(table, SWT.NONE);
		tblclmnPais.setWidth(121);
		tblclmnPais.setText("País de Residencia");
		TableColumn tblclmnRegimen = new TableColumn(table, SWT.NONE);
		tblclmnRegimen.setWidth(117);
		tblclmnRegimen.setText("Res. Fisc. Preferente");
		TableColumn tblclmnTipoIdBeneficiario = new TableColumn(table, SWT.NONE);
		tblclmnTipoIdBeneficiario.setWidth(111);
		tblclmnTipoIdBeneficiario.setText("Tipo Id. Benef. Efect");
		TableColumn tblclmnNumIdBenef = new TableColumn(table, SWT.NONE);
		tblclmnNumIdBenef.setWidth(113);
		tblclmnNumIdBenef.setText("No. Id. Benef. Efect.");

		Composite cCabecera = managedForm.getToolkit().createComposite(cDividendo, SWT.NONE);
		cCabecera.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().paintBordersFor(cCabecera);
		// Ten grid columns hold the whole filter bar: the toolbar spans 5, then label, text,
		// button and two empty labels take one each (5 + 1 + 1 + 1 + 2 = 10).
		GridLayout gl_cCabecera = new GridLayout(10, false);
		gl_cCabecera.marginWidth = 0;
		gl_cCabecera.verticalSpacing = 1;
		cCabecera.setLayout(gl_cCabecera);
		
		ToolBar toolBar = new ToolBar(cCabecera, SWT.RIGHT | SWT.FLAT);
		GridData gd_toolBar = new GridData(SWT.LEFT, SWT.FILL, false, false, 5, 1);
		gd_toolBar.widthHint = 276;
		toolBar.setLayoutData(gd_toolBar);
		managedForm.getToolkit().adapt(toolBar);
		managedForm.getToolkit().paintBordersFor(toolBar);
		tltmNuevo = new ToolItem(toolBar, SWT.NONE);		
		tltmNuevo.setText("Nuevo");
		tltmEditarD = new ToolItem(toolBar, SWT.NONE);
		tltmEditarD.setText("Editar");
		tltmEliminar = new ToolItem(toolBar, SWT.NONE);
		tltmEliminar.setText("Eliminar");
		Label lblNIdentifica = new Label(cCabecera, SWT.NONE);
		GridData gdlblNIdentifi = new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
		gdlblNIdentifi.widthHint = 145;
		lblNIdentifica.setLayoutData(gdlblNIdentifi);
		managedForm.getToolkit().adapt(lblNIdentifica, true, true);
		lblNIdentifica.setText("Filtrar por Identificación:");
		txtIdentificacio = new Text(cCabecera, SWT.BORDER);
		GridData gd_txtIdentificacio = new GridData(SWT.FILL,SWT.CENTER, false,false, 1, 1);
		gd_txtIdentificacio.widthHint = 120;
		txtIdentificacio.setLayoutData(gd_txtIdentificacio);
		// Caps input at 13 characters.
		txtIdentificacio.setTextLimit(13);
		btnBuscar = new Button(cCabecera, SWT.NONE);
		// Registro del evento de búsqueda.
		btnBuscar.addSelectionListener(new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent evento) {
			tvDividendo.refresh();
		}});
		btnBuscar.setImage(ResourceManager.getPluginImage("ec.gob.sri.dimm.adi.ui", "iconos/search.png"));
		managedForm.getToolkit().adapt(btnBuscar, true, true);
		// Empty labels fill the last two cells of the ten-column grid.
		new Label(cCabecera, SWT.NONE);
		new Label(cCabecera, SWT.NONE);
		
		// South strip holding the total or filtered count of dividends.
		Composite cRegistros = new Composite(cDividendo, SWT.NONE);
		cRegistros.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cRegistros);
		managedForm.getToolkit().paintBordersFor(cRegistros);
		cRegistros.setLayout(new GridLayout(1, false));
		
		lblRegistros = new Label(cRegistros, SWT.NONE);
		GridData gd_lblRegistros = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblRegistros.widthHint = 500;
		lblRegistros.setLayoutData(gd_lblRegistros);
		managedForm.getToolkit().adapt(lblRegistros, true, true);
		
		// Top edge is attached 10 pixels below xcDatos, so the detail section moves with it; right
		// (1327) and bottom (500) are fixed offsets.
		xcDetalleDistri = managedForm.getToolkit().createExpandableComposite(composite, ExpandableComposite.SHORT_TITLE_BAR);
		FormData fd_xcDetalleDistri = new FormData();
		fd_xcDetalleDistri.right = new FormAttachment(0, 1327);
		fd_xcDetalleDistri.left = new FormAttachment(0, 3);
		fd_xcDetalleDistri.bottom = new FormAttachment(0, 500);
		fd_xcDetalleDistri.top = new FormAttachment(xcDatos, 10);
		xcDetalleDistri.setLayoutData(fd_xcDetalleDistri);
		managedForm.getToolkit().paintBordersFor(xcDetalleDistri);
		xcDetalleDistri.setText("Detalle de la Distribución/Pago del Dividendo");
		
		Composite cDistribuidos = new Composite(xcDetalleDistri, SWT.NONE);
		xcDetalleDistri.setClient(cDistribuidos);
		managedForm.getToolkit().adapt(cDistribuidos);
		managedForm.getToolkit().paintBordersFor(cDistribuidos);
		cDistribuidos.setLayout(new BorderLayout(0, 0));
		
		Composite cCabeceraAir = new Composite(cDistribuidos, SWT.NONE);
		cCabeceraAir.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(cCabeceraAir);
		managedForm.getToolkit().paintBordersFor(cCabeceraAir);
		GridLayout gl_cCabeceraAir = new GridLayout(1, false);
		gl_cCabeceraAir.marginWidth = 0;
		cCabeceraAir.setLayout(gl_cCabeceraAir);
		
		ToolBar toolBar_1 = new ToolBar(cCabeceraAir, SWT.RIGHT | SWT.FLAT);
		managedForm.getToolkit().adapt(toolBar_1);
		managedForm.getToolkit().paintBordersFor(toolBar_1);
		
		tlINuevaDistrubucion = new ToolItem(toolBar_1, SWT.NONE);
		tlINuevaDistrubucion.setText("Nuevo");
		// DROP_DOWN item whose menu offers separate edits of the distribution section and the
		// payment section.
		tltmEditar = new ToolItem(toolBar_1, SWT.DROP_DOWN);
		tltmEditar.setText("Editar");
		
		menuEditar = new Menu(tltmEditar.getParent().getShell());
		tltmEditar.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				menuEditar.dispose();
			}
		});

		
		tltmEditarDetDividendosP2 = new MenuItem(menuEditar, SWT.NONE);
		tltmEditarDetDividendosP2.setText("Detalle Dividendos - Distribución");
		
		tltmEditarDetDividendosP = new MenuItem(menuEditar, SWT.NONE);
		tltmEditarDetDividendosP.setText("Detalle Dividendos - Pagos");
		
		// The Editar item's selection is handled by this listener built on menuEditar; the edit
		// actions hang on the two menu items.
		DropdownSelectionListener dropListener = new DropdownSelectionListener(menuEditar);
	    tltmEditar.addSelectionListener(dropListener);
		
		tltEliminarDistribucion = new ToolItem(toolBar_1, SWT.NONE);
		tltEliminarDistribucion.setText("Eliminar");

		// Lower detail viewer; its rows are ContenedorDetalle objects from the selected dividend's
		// "detalleDividendo" list.
		tvDistribuciones = new TableViewer(cDistribuidos, SWT.BORDER | SWT.FULL_SELECTION);
		tvDistribuciones.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Only records the row; the delete and section-edit handlers read this field.
				detalleSeleccionado = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				tvDistribuciones.refresh();			
			}
		});
		table_1 = tvDistribuciones.getTable();
		table_1.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(table_1);
		
		// Eleven columns matching observeMaps_1 in order: the first four read detalleDividendoP2
		// properties, the remaining seven read detalleDividendoP1 properties.
		TableColumn tblclmnAnoGen = new TableColumn(table_1, SWT.NONE);
		tblclmnAnoGen.setWidth(127);
		tblclmnAnoGen.setText("Año Util. Atrib. Divid.");
		
		TableColumn tblclmnDividExento = new TableColumn(table_1, SWT.NONE);
		tblclmnDividExento.setWidth(148);
		tblclmnDividExento.setText("Tipo Div. Benef. Util. Dist.");
		
		TableColumn tblclmnMasSoc = new TableColumn(table_1, SWT.NONE);
		tblclmnMasSoc.setWidth(107);
		tblclmnMasSoc.setText("Mont. Divid. Dist");
		
		TableColumn tblclnumero = new TableColumn(table_1, SWT.NONE);
		tblclnumero.setWidth(187);
		tblclnumero.setText("¿El Divid. Dist. Soc. Inf. Soc. Ant?");
		
	
		TableColumn tblvalorPagado = new TableColumn(table_1, SWT.NONE);
		tblvalorPagado.setWidth(151);
		tblvalorPagado.setText("Imp. Rent. Pag. Prim. Soc.");
		
		TableColumn tblcformaPago = new TableColumn(table_1, SWT.NONE);
		tblcformaPago.setWidth(129);
		tblcformaPago.setText("Forma.Pago");
		
		TableColumn tblcValorTrans = new TableColumn(table_1, SWT.NONE);
		tblcValorTrans.setWidth(133);
		tblcValorTrans.setText("Valor Divid. Transf. Ext.");
		
		TableColumn tblcISD = new TableColumn(table_1, SWT.NONE);
		tblcISD.setWidth(90);
		tblcISD.setText("ISD Pagado");
		
		TableColumn tblcCuenta = new TableColumn(table_1, SWT.NONE);
		tblcCuenta.setWidth(104);
		tblcCuenta.setText("N° Cuenta Acred.");
		
		TableColumn tblcCodABA = new TableColumn(table_1, SWT.NONE);
		tblcCodABA.setWidth(65);
		tblcCodABA.setText("Cod. ABA");
		
		TableColumn tblcCodBIC = new TableColumn(table_1, SWT.NONE);
		tblcCodBIC.setWidth(65);
		tblcCodBIC.setText("Cod. BIC");
		
		Composite cRegistros2 = new Composite(cDistribuidos, SWT.NONE);
		cRegistros2.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cRegistros2);
		managedForm.getToolkit().paintBordersFor(cRegistros2);
		cRegistros2.setLayout(new GridLayout(1, false));
		
		lblRegistros2 = new Label(cRegistros2, SWT.NONE);
		GridData gd_lblRegistros2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblRegistros2.widthHint = 500;
		lblRegistros2.setLayoutData(gd_lblRegistros2);
		managedForm.getToolkit().adapt(lblRegistros2, true, true);
		// Kept disabled until the upper selection listener sees a non-null dividend.
		AyudanteExpandableComposite.activar(xcDetalleDistri, false);
		// Runs after both viewers and all columns exist and needs modeloMaster already set.
		m_bindingContext = initDataBindings();
		// Each call registers one toolbar or menu listener; they only read fields at click time,
		// so their order here does not matter.
		btnBuscarClicked();
		bntNuevoDatosDividendo();
		btnEditarDatosDividendo();
		btnEliminarDividendo();
		btnNuevoDistibu();
		btnEditarDetallesDividendosP2();	
		btnEditarDetallesDividendosP();
		btnEliminarDistribucion();
		mmng = managedForm.getMessageManager();		
	}
	
	/**
	 * Null or empty filter text shows the plain total in the normal color; otherwise it shows the
	 * visible row count against the full list in the filter color. Example: 12 dividends with 3
	 * passing the filter gives "Número de registros filtrados: 3, de un total de 12". The visible
	 * count comes from the table, so call this after the viewer has been refreshed.
	 */
	private void generarAlertaFiltro(String textoFiltro){
		if(StringUtil.isNullOrEmpty(textoFiltro)){
			lblRegistros.setForeground(ConstantesUI.COLOR_FOREGROUND);
			lblRegistros.setText(String.format("Total Registros: %d %s", modeloMaster.getDividendo().size(), "Dividendo(s) Distribuido(s)"));
		}else{
			lblRegistros.setForeground(ConstantesUI.COLOR_FILTRO);
			lblRegistros.setText(String.format("Número de registros filtrados: %d, de un total de %d %s", tvDividendo.getTable().getItemCount(), modeloMaster.getDividendo().size(), "Dividendo(s) Distribuido(s)"));
		}
	}
	
	/**
	 * Counts the selected dividend's whole detail list, since the lower table has no filter; with
	 * no dividend selected the label keeps its previous text.
	 */
	private void generarAlFiltroDis(){
		if(dividendoSelecc!=null){
			lblRegistros2.setText(String.format("Total Registros: %d %s", dividendoSelecc.getDetalleDividendo().size(), "Distribución(s)"));
		}
	}
	
	/**
	 * Applies the typed identification to the filter, re-runs it and refreshes the count label, in
	 * that order so the count reads the filtered rows.
	 */
	private void btnBuscarClicked() {
		btnBuscar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				filtroDividendos.setSearchText(txtIdentificacio.getText());
				tvDividendo.refresh();	
				generarAlertaFiltro(txtIdentificacio.getText());
			}
		});
	}
	/**
	 * Edits the selected dividend only when modeloMaster.validaExisteUtilidades() passes;
	 * otherwise it shows a warning and changes nothing.
	 */
	private void btnEditarDatosDividendo(){
		tltmEditarD.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				
				if (modeloMaster.validaExisteUtilidades()) {
					if (dividendoSelecc != null) {
						// The dialog works on a copy, so Cancel leaves the row untouched; values
						// are copied back by actualizarInformacion only on OK, and then the model
						// is serialized.
						Dividendo copiaEdicion = dividendoSelecc.crearCopiaEdicion();
						dividendoSelecc.setPropietario(modeloMaster);
		    			if(abrirDialogoDividendo(copiaEdicion,true)){
		    				dividendoSelecc.actualizarInformacion(copiaEdicion);
		    				((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
		    			}
					}
				} else {
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
				// Set again, not only refreshed: the table keeps its rows by hash, which the edit changes.
				tvDividendo.setInput(tvDividendo.getInput());
			}
        });
	}
	/**
	 * The && chain stops early: there is no prompt when nothing is selected, and there is no
	 * serialization unless the user confirms and eliminarDividendo reports a removal.
	 */
	private void btnEliminarDividendo() {
		tltmEliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				if (dividendoSelecc != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?") && modeloMaster.eliminarDividendo(dividendoSelecc)) {
					// Cleared so later detail handlers do not act on the removed dividend.
					dividendoSelecc = null;
					((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
					// Recomputes the label with the current filter text so the totals include the
					// removal.
					generarAlertaFiltro(txtIdentificacio.getText());
				}
			}});
	}
	/**
	 * Creates a dividend only when the profits check passes; the sequence number is assigned
	 * before the dialog opens, and the object is added and saved only if the dialog returns OK.
	 */
	private void bntNuevoDatosDividendo(){
		tltmNuevo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				if (modeloMaster.validaExisteUtilidades( )) {
					Dividendo dividendo = new Dividendo();
					// Numbering reads the live list, so two cancelled attempts in a row both
					// propose the same next number.
					generaSecuencial(modeloMaster.getDividendo(), dividendo);
						dividendo.setPropietario(modeloMaster);
						if(abrirDialogoDividendo(dividendo,false)){
							PaginaDividDistribuido.this.modeloMaster.agregarDividendo(dividendo);
							((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
							generarAlertaFiltro(txtIdentificacio.getText());
						}}else{
	    			mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
	    		}
			}
		});
	}
	/**
	 * Next sequence number is one more than the largest existing secuencial, parsed as an integer.
	 * Example: "3", "1", "7" gives 8. Gaps are not reused ("1", "2", "5" gives 6), and a value
	 * that is not a number makes Integer.parseInt throw NumberFormatException.
	 */
	private void generaSecuencial(List<Dividendo> listaDividendos , Dividendo dividendoActual){
		if (listaDividendos.size() != 0) {
			List<Integer> arrayListInt = new ArrayList<Integer>();
			for (Dividendo div : listaDividendos) {
				arrayListInt.add(Integer.parseInt(div.getSecuencial()));
			}
			Collections.sort(arrayListInt);
			int mayor = -1;
			// Scans the sorted values for the largest one; mayor starts at -1, so any non-negative
			// number replaces it.
			for (int i = 0; i < arrayListInt.size(); i++) {
				if (arrayListInt.get(i) > mayor) {
					mayor = arrayListInt.get(i);
				}
			}
			dividendoActual.setSecuencial(Integer.toString(mayor + 1));
		} else {
			// Empty list: size 0 + 1 gives "1" for the first dividend.
			secuencial = listaDividendos.size() + 1;
			dividendoActual.setSecuencial(Integer.toString(secuencial));
		}
	}
	/**
	 * Opens the dividend dialog on the given object, passing the live list of existing dividends
	 * and whether this is an edit; returns true only when the dialog closes with OK.
	 */
	private boolean abrirDialogoDividendo(Dividendo modeloDatos,boolean editando){
		List<Dividendo> sujetosExistente = new ArrayList<Dividendo>();
		sujetosExistente =modeloMaster.getDividendo();
		DialogoDivDistribuido dialogo = new DialogoDivDistribuido(getSite() ,sujetosExistente ,editando);
		dialogo.setModeloDatos(modeloDatos);
		dialogo.inicializarModeloValores();
		// Refreshes the upper table before the modal dialog opens.
		tvDividendo.refresh();
		boolean abrir = dialogo.open() == Dialog.OK;		
		return abrir;
	}
	
	
	/**
	 * Adds a distribution to the selected dividend through the full wizard; it needs the profits
	 * check and a selected dividend, and shows a warning otherwise.
	 */
	private void btnNuevoDistibu() {
		this.tlINuevaDistrubucion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (modeloMaster.validaExisteUtilidades()) {
					if(dividendoSelecc!=null){
						ContenedorDetalle distribucion =new ContenedorDetalle();
						// The new container is owned by the selected dividend, and its payment
						// part is initialized with the declaration year before the wizard sees it.
						distribucion.setPropietario(dividendoSelecc);
						distribucion.getDetalleDividendoP1().inicializar(modeloMaster.getDatosDeclaAdi().getAnio());
						AsistenteDividendos asistenteDividendo = new AsistenteDividendos(distribucion,false, dividendoSelecc);
						asistenteDividendo.setModeloMaster(modeloMaster);
		    			WizardDialog dialogoAsistenteDividendo = new WizardDialog(getSite().getShell(), asistenteDividendo);
		    			if (dialogoAsistenteDividendo.open() == WizardDialog.OK) {
		    				// Appended only on OK; a cancelled wizard discards the new container.
		    				dividendoSelecc.agregarDistribuidos(distribucion);
		    				((EditorADI) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
		    				tvDistribuciones.refresh();
		    				generarAlFiltroDis();
		    			}
					}else{
						mostrarAdvertencia("Debe seleccionar un dividendo.");
					}
				}else {
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
				// Runs on every path, including the warning paths.
				tvDistribuciones.refresh();
			}
		});		
	}
	protected void agregarMensaje() {			
		ControlDecoration controlDecoration = new ControlDecoration(this.table_1,SWT.LEFT | SWT.TOP);
		controlDecoration.setDescriptionText("setDescriptionText ");
		FieldDecoration fieldDecoration = FieldDecorationRegistry
				.getDefault().getFieldDecoration(
						FieldDecorationRegistry.DEC_ERROR);
		controlDecoration.setImage(fieldDecoration.getImage());
		Control[] controls = xcDetalleDistri.getChildren();
		((Label) controls[0]).setForeground(Display.getDefault()
				.getSystemColor(SWT.COLOR_RED));
		controlDecoration.show();
		controlDecoration.showHoverText("Otro over text");
		 
	}
		
	/**
	 * Deletes the selected detail row after confirmation; the model is saved and the table and
	 * count updated only when eliminarDistribuidos reports a removal.
	 */
	private void btnEliminarDistribucion() {
		tltEliminarDistribucion.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				if (detalleSeleccionado != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")) {
					if(dividendoSelecc.eliminarDistribuidos(detalleSeleccionado)){
						((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
						tvDistribuciones.refresh();
						generarAlFiltroDis();
					}
				}
			}});	
	}
	
	/**
	 * Edits only the distribution section (DETALLE_DIVIDENDO_P2) of the selected detail in a copy;
	 * the original is flagged as editing while the wizard is open.
	 */
	private void btnEditarDetallesDividendosP2(){
		tltmEditarDetDividendosP2.addSelectionListener(new SelectionAdapter() {		
			public void widgetSelected(SelectionEvent e) {
				if(dividendoSelecc!= null && detalleSeleccionado!=null){
					//Se pone un flag para que ya no actualice la información en el modelo
					detalleSeleccionado.setEditando(true);
					ContenedorDetalle copiaEdicion = detalleSeleccionado.crearCopiaEdicion();
					//Se crea un asistente que solo edita la sección indicada
					AsistenteEdicionDetalleDividendos asistenteDividendo = new AsistenteEdicionDetalleDividendos(copiaEdicion,SeccionClientes.DETALLE_DIVIDENDO_P2);
					asistenteDividendo.setModeloMaster(modeloMaster);
	    			WizardDialog dialogoAsistenteNuevoCliente = new WizardDialog(getSite().getShell(), asistenteDividendo);
	    			if (dialogoAsistenteNuevoCliente.open() == WizardDialog.OK) {
	    				// On OK, the copy's values are written back, the flag is cleared and the
	    				// selection is dropped before the model is serialized.
	    				detalleSeleccionado.actualizarInformacion(copiaEdicion);
	    				// Set again, not only refreshed: the table keeps its rows by hash, which the edit changes.
	    				tvDistribuciones.setInput(tvDistribuciones.getInput());
	    				detalleSeleccionado.setEditando(false);
	    				detalleSeleccionado=null;
	    				((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
	    			}
				}else{
					mostrarAdvertencia("No ha seleccionado ningún registro de Detalles Dividendos Distribución");
				}	
				// Reached with a non-null selection only when the wizard did not return OK, so the
				// editing flag is cleared on cancel as well.
				if (detalleSeleccionado != null) {
					detalleSeleccionado.setEditando(false);
				}
			}
		});	
	}	

	/**
	 * Same flow as the distribution edit, but the wizard edits only the payment section
	 * (DETALLE_DIVIDENDO_P).
	 */
	private void btnEditarDetallesDividendosP(){
		tltmEditarDetDividendosP.addSelectionListener(new SelectionAdapter() {		
			public void widgetSelected(SelectionEvent e) {
				if(dividendoSelecc!=null && detalleSeleccionado!=null){
					//Se pone un flag para que ya no actualice la información en el modelo
					detalleSeleccionado.setEditando(true);
					ContenedorDetalle copiaEdicion = PaginaDividDistribuido.this.detalleSeleccionado.crearCopiaEdicion();
					//Se crea un asistente que solo edita la sección indicada
					AsistenteEdicionDetalleDividendos asistenteDividendo = new AsistenteEdicionDetalleDividendos(copiaEdicion,SeccionClientes.DETALLE_DIVIDENDO_P);
					asistenteDividendo.setModeloMaster(modeloMaster);
	    			WizardDialog dialogoAsistenteNuevoCliente = new WizardDialog(getSite().getShell(), asistenteDividendo);
	    			if (dialogoAsistenteNuevoCliente.open() == WizardDialog.OK) {
	    				detalleSeleccionado.actualizarInformacion(copiaEdicion);
	    				// Set again, not only refreshed: the table keeps its rows by hash, which the edit changes.
	    				tvDistribuciones.setInput(tvDistribuciones.getInput());
	    				detalleSeleccionado.setEditando(false);
	    				detalleSeleccionado=null;
	    				((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
	    			}
				}else{
					mostrarAdvertencia("No ha seleccionado ningún registro de Detalles Dividendos Distribución");
				}	
				// Clears the editing flag on the cancel path; after OK the selection is already
				// null.
				if (detalleSeleccionado != null) {
					detalleSeleccionado.setEditando(false);
				}
			}
		});		
	}
	
	
	
	
	private void btnEditarDatosDistribucion() {
		this.tltmEditar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				if (modeloMaster.validaExisteUtilidades()) {
						if(dividendoSelecc!=null && detalleSeleccionado!=null){
							ContenedorDetalle distribucion=detalleSeleccionado.crearCopiaEdicion();
							distribucion.setPropietario(dividendoSelecc);
							AsistenteDividendos asistenteDividendo = new AsistenteDividendos(distribucion, false, dividendoSelecc);
							asistenteDividendo.setModeloMaster(modeloMaster);
			    			WizardDialog dialogoAsistenteDividendo = new WizardDialog(getSite().getShell(), asistenteDividendo);
			    			if (dialogoAsistenteDividendo.open() == WizardDialog.OK) {
			    				detalleSeleccionado.actualizarInformacion(distribucion);
			    				((EditorADI) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
			    				tvDistribuciones.refresh();
			    				generarAlFiltroDis();
			    			}
						}else{
							mostrarAdvertencia("Debe seleccionar una distribución... ");
						}									
				} else {
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
				tvDistribuciones.refresh();
			}
		});
	}
	
	//Databinding método que se utiliza para asociar el modelo de datos con la vista, en este caso las tablas tvDividendo y tvDistribuciones
	protected DataBindingContext initDataBindings() {	
		
		// The returned context holds no bindings; both tables are driven purely through observable
		// content and label providers.
		DataBindingContext bindingContext = new DataBindingContext();
		
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Eight Dividendo bean properties, read for each known element, feed the eight upper
		// columns in this order.
		IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(), Dividendo.class, new String[]{"secuencial","destipoRep","numIdentif","desTipoIdBenf",
							"desPaisRes","desRegFiscal","desTipoIdBeneficiarioEfectivo","numIdBeneficiario"});
		tvDividendo.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		tvDividendo.setContentProvider(listContentProvider);
		// Observing the model's "dividendo" list means additions and removals in modeloMaster show
		// up in the table without resetting the input.
		IObservableList dividendoModeloMasterObserveList = BeanProperties.list("dividendo").observe(modeloMaster);
		tvDividendo.setInput(dividendoModeloMasterObserveList);
			
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
 
		// Dotted names read a property of the P2 or P1 part of each ContenedorDetalle; their order
		// must match the eleven lower columns.
		IObservableMap[] observeMaps_1 = BeansObservables.observeMaps(
				listContentProvider_1.getKnownElements(), ContenedorDetalle.class, new String[]{
				"detalleDividendoP2.anoGenUtAtrib","detalleDividendoP2.desTipoDividendo",
				"detalleDividendoP2.divDistGrav","detalleDividendoP2.desDivSoc",
				"detalleDividendoP1.valorDivPag","detalleDividendoP1.desForPag",
				"detalleDividendoP1.valorDivExt","detalleDividendoP1.iSDPagado",
				"detalleDividendoP1.noCuenAcred","detalleDividendoP1.codigoABA",
				"detalleDividendoP1.codigoBIC"});
		tvDistribuciones.setLabelProvider(new ObservableMapLabelProvider(observeMaps_1));
		tvDistribuciones.setContentProvider(listContentProvider_1);
		IObservableValue observeSingleSelectionTvDividendo = ViewerProperties.singleSelection().observe(tvDividendo);	
		// Master-detail link: the lower input is the "detalleDividendo" list of whatever Dividendo
		// is singly selected above, so changing the upper selection swaps the lower rows
		// automatically.
		IObservableList tvDividendoDetalleDividendoObserveDetailList = BeanProperties.list(Dividendo.class, "detalleDividendo", ContenedorDetalle.class).observeDetail(observeSingleSelectionTvDividendo);
		tvDistribuciones.setInput(tvDividendoDetalleDividendoObserveDetailList);
		
		return bindingContext;
		
	}

}
