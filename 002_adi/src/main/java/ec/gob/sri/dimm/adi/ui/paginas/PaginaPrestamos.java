/*
 * Builds a form page that shows the shareholder loans of a DividendoMaster model in a master table
 * and the detail rows of the selected loan in a second table, with Nuevo, Editar and Eliminar
 * toolbar actions for each table. createFormContent lays out the widgets, then initDataBindings
 * feeds both viewers, and then the handler-registration methods attach the toolbar and search
 * listeners. The two selection listeners store the current loan and detail row in the fields
 * prestamos and detallePrestamos, which every handler reads. Each add, edit or delete that
 * succeeds changes the model and then serializes the whole modeloMaster through the editor's
 * persistence manager. The master table is bound to the modeloMaster instance held when the form
 * is built, so setModeloDatos has to run before that.
 */
package ec.gob.sri.dimm.adi.ui.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.DetallePrestamos;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
import ec.gob.sri.dimm.adi.ui.ConstantesUI;
import ec.gob.sri.dimm.adi.ui.dialogos.DialogoInformacionPrestamo;
import ec.gob.sri.dimm.adi.ui.dialogos.DialogoPrestamos;
import ec.gob.sri.dimm.adi.ui.dialogos.filtros.IdentificacionPrestamosFilter;
import ec.gob.sri.dimm.adi.ui.editores.EditorADI;
import ec.gob.sri.dimm.api.ui.VistaModelo;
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
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.ResourceManager;

import swing2swt.layout.BorderLayout;

/**
 * Page of the EditorADI editor that also acts as a VistaModelo view, receiving its DividendoMaster
 * model through setModeloDatos.
 */
public class PaginaPrestamos extends PaginaBase<EditorADI> implements VistaModelo<DividendoMaster>{
	private DataBindingContext m_bindingContext;
	/**
	 * Root model whose prestamos list fills the master table and which is serialized after every
	 * change.
	 */
	private DividendoMaster modeloMaster;//Modelo principal
	private EditorADI editor; 
	/**
	 * Loan currently selected in tvPrestamos, or null. Detail actions use it as the owner of their
	 * rows, and deleting the loan resets it to null.
	 */
	private Prestamos prestamos;
	/**
	 * Detail row currently selected in tvDetPrestamos, or null. It is cleared when a loan is
	 * selected and after its row is deleted, so detail actions never act on a row from another
	 * loan.
	 */
	private DetallePrestamos detallePrestamos;
	/**
	 * Filter on the master viewer. Its search text changes only when the search button is clicked,
	 * not while the user types.
	 */
	private IdentificacionPrestamosFilter filtroPrestamos;
	private Table table;
	private ToolItem tltmNuevo;
	private Text txtIdentificacion;
	private Button btnBtnbuscar;
	private ToolItem tltmEditar;
	private ToolItem tltmEliminar;
	private ToolItem tlINuevaDetPrestamos;
	private ToolItem tlIEditarDetPrestamos;
	private ToolItem tlIEliminarDetPrestamos;
	private ExpandableComposite xcDetallePrestamos;
	private Table table_1;
	private TableViewer tvPrestamos;
	private TableViewer tvDetPrestamos;
	private Label lblRegistros;
	/**
	 * Written only when the first loan is numbered, where it is set to 1.
	 */
	private int secuencial;
	
	public PaginaPrestamos(EditorADI editor,String id, String title) {
		super(editor,id, title);
	}
	
	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}
	
	
	public void procesarModeloDatos() 
	{
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) 
	{
		managedForm.getForm().setDelayedReflow(true);
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();
		toolkit.paintBordersFor(body);
		
		// ColumnLayout stacks the single section down the page body.
		managedForm.getForm().getBody().setLayout(new ColumnLayout());
		
		Section sctnDiviBeneficiarios = managedForm.getToolkit().createSection(managedForm.getForm().getBody(), Section.TITLE_BAR);
		ColumnLayoutData cld_sctnDiviBeneficiarios = new ColumnLayoutData();
		cld_sctnDiviBeneficiarios.widthHint = 1259;
		sctnDiviBeneficiarios.setLayoutData(cld_sctnDiviBeneficiarios);
		managedForm.getToolkit().paintBordersFor(sctnDiviBeneficiarios);
		sctnDiviBeneficiarios.setText("Préstamo a los accionistas");
		
		Composite composite = managedForm.getToolkit().createComposite(sctnDiviBeneficiarios, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(composite);
		sctnDiviBeneficiarios.setClient(composite);
		composite.setLayout(new FormLayout());
		
		ExpandableComposite xcDatos = managedForm.getToolkit().createExpandableComposite(composite, ExpandableComposite.TITLE_BAR);
		FormData fd_xcDatos = new FormData();
		// Every FormAttachment(0, n) is an absolute pixel offset from the top-left corner. This
		// box spans x 3 to 908 and y 3 to 250, so it does not grow with the window.
		fd_xcDatos.left = new FormAttachment(0, 3);
		fd_xcDatos.top = new FormAttachment(0, 3);
		fd_xcDatos.right = new FormAttachment(0, 908);
		fd_xcDatos.bottom = new FormAttachment(0, 250);
		xcDatos.setLayoutData(fd_xcDatos);
		managedForm.getToolkit().paintBordersFor(xcDatos);
		xcDatos.setText("Datos del accionista, partícipe o beneficiario que recibe el préstamo no comercial");
		xcDatos.setExpanded(true);
		
		Composite cCompras = managedForm.getToolkit().createComposite(xcDatos, SWT.NONE);
		xcDatos.setClient(cCompras);
		managedForm.getToolkit().paintBordersFor(cCompras);
		cCompras.setLayout(new BorderLayout(0, 0));
		
		// This viewer gets no content or labels here. initDataBindings supplies both once all
		// widgets exist.
		tvPrestamos = new TableViewer(cCompras, SWT.FULL_SELECTION | SWT.BORDER);
		
		// Starts with empty search text. The filter is attached once, and later searches only
		// change its text and refresh the viewer.
		filtroPrestamos = new IdentificacionPrestamosFilter();
		filtroPrestamos.setSearchText("");
		tvPrestamos.addFilter(filtroPrestamos);
		
		// Keeps the selected loan in the field, enables the detail section and clears any detail
		// selection left from the previous loan.
		tvPrestamos.addSelectionChangedListener(new ISelectionChangedListener() 
		{
			public void selectionChanged(SelectionChangedEvent event) 
			{
				// Null when the selection is empty.
				prestamos = (Prestamos) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				tvPrestamos.refresh();
				if (prestamos != null) {
					AyudanteExpandableComposite.activar(xcDetallePrestamos, true);
					// Clearing the field and the viewer selection together keeps the edit and
					// delete detail actions from working on a row that belongs to another loan.
					detallePrestamos = null;
					
					AyudanteViewer.seleccionarElemento(tvDetPrestamos, null);
				}

			}
		});
		
		table = tvPrestamos.getTable();
		table.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(table);
		
		// Column order must match the property array in initDataBindings. Label map i fills column
		// i, so "secuencial" appears under "No. Sec".
		TableColumn tblclmnSecuencial = new TableColumn(table, SWT.NONE);
		tblclmnSecuencial.setWidth(55);
		tblclmnSecuencial.setText("No. Sec");
		
		TableColumn tblclmnTipoIdentificacin = new TableColumn(table, SWT.NONE);
		tblclmnTipoIdentificacin.setWidth(111);
		tblclmnTipoIdentificacin.setText("Tipo identificación");
		
		TableColumn tblclmnNIdentificacin = new TableColumn(table, SWT.NONE);
		tblclmnNIdentificacin.setWidth(110);
		tblclmnNIdentificacin.setText("No. Identificación");
		
		TableColumn tblclmnTipoDeBeneficiario = new TableColumn(table, SWT.NONE);
		tblclmnTipoDeBeneficiario.setWidth(261);
		tblclmnTipoDeBeneficiario.setText("Tipo de Beneficiario");
		
		TableColumn tblclmnPais = new TableColumn(table, SWT.NONE);
		tblclmnPais.setWidth(201);
		tblclmnPais.setText("País de Residencia");
		
		TableColumn tblclmnRegimen = new TableColumn(table, SWT.NONE);
		tblclmnRegimen.setWidth(211);
		tblclmnRegimen.setText("Res. O Domicio Fiscal");
		
		TableColumn tblclmnTipoIdBeneficiario = new TableColumn(table, SWT.NONE);
		tblclmnTipoIdBeneficiario.setWidth(111);
		tblclmnTipoIdBeneficiario.setText("Tipo Id. Benef. Efect");
		
		TableColumn tblclmnTblclmnnumidbenef = new TableColumn(table, SWT.NONE);
		tblclmnTblclmnnumidbenef.setWidth(111);
		tblclmnTblclmnnumidbenef.setText("No. Id. Benef. Efect");
		
		Composite cCabecera = managedForm.getToolkit().createComposite(cCompras, SWT.NONE);
		cCabecera.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().paintBordersFor(cCabecera);
		// Four columns hold the toolbar, filter label, text box and search button, in that order.
		GridLayout gl_cCabecera = new GridLayout(4, false);
		gl_cCabecera.marginWidth = 0;
		gl_cCabecera.verticalSpacing = 1;
		cCabecera.setLayout(gl_cCabecera);
		
		ToolBar toolBar = new ToolBar(cCabecera, SWT.FLAT | SWT.RIGHT);
		GridData gd_toolBar = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_toolBar.widthHint = 510;
		toolBar.setLayoutData(gd_toolBar);
		managedForm.getToolkit().adapt(toolBar);
		managedForm.getToolkit().paintBordersFor(toolBar);
		
		tltmNuevo = new ToolItem(toolBar, SWT.NONE);
		tltmNuevo.setText("Nuevo");
		
		tltmEditar = new ToolItem(toolBar, SWT.NONE);
		tltmEditar.setText("Editar");
		
		tltmEliminar = new ToolItem(toolBar, SWT.NONE);
		tltmEliminar.setText("Eliminar");
		
		Label lblNewLabel = new Label(cCabecera, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		managedForm.getToolkit().adapt(lblNewLabel, true, true);
		lblNewLabel.setText("Filtrar por Identificación:");
		
		txtIdentificacion = new Text(cCabecera, SWT.BORDER);
		GridData gd_txtIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtIdentificacion.widthHint = 114;
		txtIdentificacion.setLayoutData(gd_txtIdentificacion);
		txtIdentificacion.setBounds(0, 0, 76, 21);
		// The identification typed for filtering is capped at 13 characters.
		txtIdentificacion.setTextLimit(13);
		managedForm.getToolkit().adapt(txtIdentificacion, true, true);
		
		btnBtnbuscar = new Button(cCabecera, SWT.NONE);
		btnBtnbuscar.setImage(ResourceManager.getPluginImage("ec.gob.sri.dimm.adi.ui", "iconos/search.png"));
		managedForm.getToolkit().adapt(btnBtnbuscar, true, true);
		
		// Footer row whose label shows the record count written by generarAlertaFiltro.
		Composite cRegistros = new Composite(cCompras, SWT.NONE);
		cRegistros.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cRegistros);
		managedForm.getToolkit().paintBordersFor(cRegistros);
		cRegistros.setLayout(new GridLayout(1, false));
		
		lblRegistros = new Label(cRegistros, SWT.NONE);
		GridData gd_lblRegistros = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblRegistros.widthHint = 500;
		lblRegistros.setLayoutData(gd_lblRegistros);
		managedForm.getToolkit().adapt(lblRegistros, true, true);
		
		// The top edge is attached 10 pixels below xcDatos so it follows that box. The other edges
		// are fixed pixel offsets.
		xcDetallePrestamos = managedForm.getToolkit().createExpandableComposite(composite, ExpandableComposite.SHORT_TITLE_BAR);
		FormData fd_xcDetallePrestamos = new FormData();
		fd_xcDetallePrestamos.right = new FormAttachment(0, 770);
		fd_xcDetallePrestamos.left = new FormAttachment(0, 3);
		fd_xcDetallePrestamos.bottom = new FormAttachment(0, 600);
		fd_xcDetallePrestamos.top = new FormAttachment(xcDatos, 10);
		xcDetallePrestamos.setLayoutData(fd_xcDetallePrestamos);
		managedForm.getToolkit().paintBordersFor(xcDetallePrestamos);
		xcDetallePrestamos.setText("Información del préstamo");
		
		Composite composite_1 = new Composite(xcDetallePrestamos, SWT.NONE);
		xcDetallePrestamos.setClient(composite_1);
		managedForm.getToolkit().adapt(composite_1);
		managedForm.getToolkit().paintBordersFor(composite_1);
		composite_1.setLayout(new BorderLayout(0, 0));
		
		Composite cCabeceraAir = new Composite(composite_1, SWT.NONE);
		cCabeceraAir.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(cCabeceraAir);
		managedForm.getToolkit().paintBordersFor(cCabeceraAir);
		GridLayout gl_cCabeceraAir = new GridLayout(1, false);
		gl_cCabeceraAir.marginWidth = 0;
		cCabeceraAir.setLayout(gl_cCabeceraAir);
		
		ToolBar toolBar_1 = new ToolBar(cCabeceraAir, SWT.FLAT | SWT.RIGHT);
		managedForm.getToolkit().adapt(toolBar_1);
		managedForm.getToolkit().paintBordersFor(toolBar_1);
		
		tlINuevaDetPrestamos = new ToolItem(toolBar_1, SWT.NONE);
		tlINuevaDetPrestamos.setText("Nuevo");
		
		tlIEditarDetPrestamos = new ToolItem(toolBar_1, SWT.NONE);
		tlIEditarDetPrestamos.setText("Editar");
		
		tlIEliminarDetPrestamos = new ToolItem(toolBar_1, SWT.NONE);
		tlIEliminarDetPrestamos.setText("Eliminar");
		
		// Its rows come from the detail list of the loan selected in tvPrestamos (see
		// initDataBindings).
		tvDetPrestamos = new TableViewer(composite_1, SWT.FULL_SELECTION | SWT.BORDER);
		
		tvDetPrestamos.addSelectionChangedListener(new ISelectionChangedListener() 
		{
			public void selectionChanged(SelectionChangedEvent event) {
				// Only stores the selection. Edit and delete read the field when clicked.
				detallePrestamos = (DetallePrestamos) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
			}
		});
		
		table_1 = tvDetPrestamos.getTable();
		table_1.setLinesVisible(true);
		table_1.setHeaderVisible(true);
		table_1.setLayoutData(BorderLayout.CENTER);
		managedForm.getToolkit().paintBordersFor(table_1);
		
		// Column order must match the property array for DetallePrestamos in initDataBindings, one
		// label map per column.
		TableColumn tblclmnAnoGen = new TableColumn(table_1, SWT.NONE);
		tblclmnAnoGen.setWidth(112);
		tblclmnAnoGen.setText("Fecha de préstamo");
		
		TableColumn tblclmnDividExento = new TableColumn(table_1, SWT.NONE);
		tblclmnDividExento.setWidth(102);
		tblclmnDividExento.setText("Monto préstamo");
		
		TableColumn tblclmnDiviGrav = new TableColumn(table_1, SWT.NONE);
		tblclmnDiviGrav.setWidth(95);
		tblclmnDiviGrav.setText("Tasas de interés");
		
		TableColumn tblclmBaseImponible = new TableColumn(table_1, SWT.NONE);
		tblclmBaseImponible.setWidth(40);
		tblclmBaseImponible.setText("Plazo");
		
		TableColumn tblclmBaseImpCr = new TableColumn(table_1, SWT.NONE);
		tblclmBaseImpCr.setWidth(75);
		tblclmBaseImpCr.setText("Tarifa de retención");
		
		TableColumn tblclmValRetenCr = new TableColumn(table_1, SWT.NONE);
		tblclmValRetenCr.setWidth(99);
		tblclmValRetenCr.setText("Valor Retenc. Sociedad");
		
		TableColumn tblclmBaseImpReten = new TableColumn(table_1, SWT.NONE);
		tblclmBaseImpReten.setWidth(113);
		tblclmBaseImpReten.setText("B.I. Retenc. Acc.");
		
		TableColumn tblclmValRetenAcc = new TableColumn(table_1, SWT.NONE);
		tblclmValRetenAcc.setWidth(112);
		tblclmValRetenAcc.setText("Valor Reten. Acc.");
		
		// The detail section stays disabled until the master table's listener enables it when a
		// loan is selected.
		AyudanteExpandableComposite.activar(xcDetallePrestamos, false);
		
		// Bindings need both viewers, and every registration method dereferences tool item and
		// button fields, so these calls must follow widget creation.
		m_bindingContext = initDataBindings();
		bntNuevoDatosPerceptor();
		btnEditarProveedorClicked();
		eliminarCompraClicked();
		btnBuscarClicked();
		btnNuevaRetencionClicked();
		btnEditarRetencionClicked();
		btnEliminarRetencionClicked();
	}
	
	/**
	 * New loan: gated by validaExisteUtilidades. A fresh Prestamos gets the next sequence number
	 * and is added and saved only if the dialog returns OK, so cancelling leaves the model
	 * untouched.
	 */
	private void bntNuevoDatosPerceptor()
	{
		tltmNuevo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evento)
			{
				if (modeloMaster.validaExisteUtilidades()) 
				{										
					Prestamos prestamo = new Prestamos();
					generaSecuencial(modeloMaster.getPrestamos(), prestamo);
					if (abrirDialogoPrestamo(prestamo,false)) {
						modeloMaster.agregarAdministradorPrestamo(prestamo);
						((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);	
						generarAlertaFiltro(txtIdentificacion.getText());
					}									
				}
				else{
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
			}				
		});
	}
	
	/**
	 * Sets the new loan's secuencial to the largest existing value plus one, or to 1 when the list
	 * is empty. For values 1, 3 and 2 it gives 4. After deleting 2 from 1, 2 and 3 it still gives
	 * 4, so gaps are never reused. A secuencial that is not an integer makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	private void generaSecuencial(List<Prestamos> listaPrestamos, Prestamos prestamoActual) {
		int mayor;
		
		if (listaPrestamos.size() != 0) {
			List<Integer> arrayListInt = new ArrayList<Integer>();
			for (Prestamos pre: listaPrestamos) {
				arrayListInt.add(Integer.parseInt(pre.getSecuencial()));
			}
			
			Collections.sort(arrayListInt);
			
			// With a non-empty list, the loop below replaces -1 with at least the first value.
			mayor = -1;
			
			for (int i = 0; i < arrayListInt.size(); i++) {
				if(arrayListInt.get(i) > mayor)
					mayor = arrayListInt.get(i);
			}
			prestamoActual.setSecuencial(Integer.toString(mayor + 1));
						
		} else {
			// The list is empty here, so this always yields 1.
			secuencial = listaPrestamos.size() + 1;
			prestamoActual.setSecuencial(Integer.toString(secuencial));
		}
	}
	
	/**
	 * Opens the loan dialog over the given object, passing the full loan list and whether this is
	 * an edit. Returns true only when the dialog closes with OK. The caller decides what to do
	 * with the object after that.
	 */
	private boolean abrirDialogoPrestamo(Prestamos modeloDatosPresta,boolean editando) 
	{
		List<Prestamos> datoExistentes = new ArrayList<>();

		// The dialog receives all existing loans, not only the ones left visible by the filter.
		DialogoPrestamos dialogo = new DialogoPrestamos(getSite(), modeloMaster.getPrestamos(), editando);
		dialogo.setModeloDatos(modeloDatosPresta);
		dialogo.inicializarModeloValores();
		
		tvPrestamos.refresh();
		
		if (dialogo.open() == org.eclipse.jface.window.Window.OK)
			return true;
		else
			return false;
	}
	
	/**
	 * Applies the typed identification as the filter only on click. The refresh must come before
	 * the count label update, because that label reads the table's item count after filtering.
	 */
	private void btnBuscarClicked()
	{
		btnBtnbuscar.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				filtroPrestamos.setSearchText(txtIdentificacion.getText());
				tvPrestamos.refresh();
				generarAlertaFiltro(txtIdentificacion.getText());
			}
		});
	}
	
	/**
	 * Empty or null text shows the plain total in the normal colour. Otherwise the label shows the
	 * visible row count against the total in the filter colour. For example, with 5 loans and 2
	 * matching rows it reads "Número de registros filtrados: 2, de un total de 5 Préstamos
	 * Accionista(s)".
	 */
	private void generarAlertaFiltro(String textoFiltro)
	{
		if (StringUtil.isNullOrEmpty(textoFiltro)) 
		{
			lblRegistros.setForeground(ConstantesUI.COLOR_FOREGROUND);
			lblRegistros.setText(String.format("Total Registros: %d %s", modeloMaster.getPrestamos().size(), "Préstamos Accionista(s)"));
		
		} else
		{
			lblRegistros.setForeground(ConstantesUI.COLOR_FILTRO);
			// getItemCount counts only the rows the filter let through, so the viewer must already
			// be refreshed.
			lblRegistros.setText(String.format("Número de registros filtrados: %d, de un total de %d %s", tvPrestamos.getTable().getItemCount(), modeloMaster.getPrestamos().size(), "Préstamos Accionista(s)"));
		}
	}
	
	/**
	 * Edits the selected detail row through a copy linked to the selected loan. Only on OK are the
	 * copy's values written back into the original, the model saved and the table refreshed, so a
	 * cancelled dialog changes nothing.
	 */
	private void btnEditarRetencionClicked()
	{
		tlIEditarDetPrestamos.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				if (modeloMaster.validaExisteUtilidades()) 
				{					
					DetallePrestamos copiaEdicion;
							
					if (detallePrestamos != null)
					{
						copiaEdicion = detallePrestamos.crearCopiaEdicion();
						copiaEdicion.setPropietario(prestamos);
						
						if (abrirDialogoDetPrestamos(copiaEdicion,true)) 
						{	
							// The original object stays in the loan's list, and only its values
							// change.
							detallePrestamos.actualizarInformacion(copiaEdicion);
							((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);							
							tvDetPrestamos.refresh();
						}
					}
					else
					{
						mostrarAdvertencia("No ha seleccionado una Retención");
					}
				}
				else{
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
			}
		});
	}
	
	/**
	 * The && chain runs in order: confirmation is asked only when a row is selected, and
	 * eliminarDetallePrestamos runs only after the user confirms. Its boolean result decides
	 * whether the row is cleared and saved.
	 */
	private void btnEliminarRetencionClicked()
	{
		tlIEliminarDetPrestamos.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				if(detallePrestamos != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")
						&& prestamos.eliminarDetallePrestamos(detallePrestamos)) 
				{
					// The deleted row must not stay as the current selection for later edits.
					detallePrestamos = null;
					tvDetPrestamos.refresh();
					((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
				}else
				{
					mostrarAdvertencia("No ha seleccionado una información del Préstamos");
				}
			}
		});
	}
	
	/**
	 * Edits the selected loan through a copy made by crearCopiaEdicion. Its values go back into
	 * the original only when the dialog returns OK, and the model is then saved.
	 */
	private void btnEditarProveedorClicked()
	{
		tltmEditar.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (modeloMaster.validaExisteUtilidades()) 
				{		
					if(modeloMaster.validaExisteUtilidades())
					{
						if (prestamos != null) 
						{	
							Prestamos copiaEdicion = prestamos.crearCopiaEdicion();
							prestamos.setPropietario(modeloMaster);
							if(abrirDialogoPrestamo(copiaEdicion,true)) {
								// Copies the edited values into the object that the model's list
								// already holds.
								prestamos.actualizarInformacion(copiaEdicion);
								// Set again, not only refreshed: the table keeps its rows by hash, which the edit changes.
								tvPrestamos.setInput(tvPrestamos.getInput());
								
								((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
							}
							
						} else {
							mostrarAdvertencia("No ha seleccionado el préstamo del accionista");
						}
					}
					else {
						mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
					}
				}
				else{
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
			}			
		});
	}
	
	/**
	 * Adds a detail row to the selected loan. The row is linked to its owner and initialized
	 * before the dialog sees it, and it is added and saved only on OK.
	 */
	private void btnNuevaRetencionClicked() 
	{
		tlINuevaDetPrestamos.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				if(modeloMaster.validaExisteUtilidades())
				{					
					if (prestamos != null) {
						// This local shadows the field, so creating a row does not change which
						// detail row is selected.
						DetallePrestamos detallePrestamos = new DetallePrestamos();
						detallePrestamos.setPropietario(prestamos);
						detallePrestamos.inicializar();
						
						if (abrirDialogoDetPrestamos(detallePrestamos,false)) {
							
							prestamos.agregarDetallePrestamos(detallePrestamos);
							((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
							tvDetPrestamos.refresh();
						}	
					}
					else{
						mostrarAdvertencia("No ha seleccionado un registro del accionista que recibe el préstamo ");
					}					
				}
				else{
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
			}			
		});
	}
	
	/**
	 * Opens the detail dialog over the given row, giving it the selected loan's existing detail
	 * rows and the edit flag. Needs prestamos to be non-null, which every caller checks first.
	 * Returns true only on OK.
	 */
	private boolean abrirDialogoDetPrestamos(DetallePrestamos modeloDatos,boolean editando) 
	{
		List<DetallePrestamos> detallesExtExistentes = new ArrayList<>();
		detallesExtExistentes = prestamos.getDetallePrestamos();
		
		DialogoInformacionPrestamo dialogo = new DialogoInformacionPrestamo(getSite(), detallesExtExistentes, editando);
		dialogo.setModeloDatos(modeloDatos);
		dialogo.inicializarModeloValores();
				
		if (dialogo.open() == org.eclipse.jface.window.Window.OK) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Deletes the selected loan after confirmation. Selection, save and count label change only
	 * when eliminarPrestamo returns true, and otherwise nothing is shown.
	 */
	private void eliminarCompraClicked()
	{
		tltmEliminar.addSelectionListener(new SelectionAdapter()
		{	
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				if (prestamos != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")) 
				{
					if( modeloMaster.eliminarPrestamo(prestamos) )
					{
						// The removed loan must not remain the target of later edits or detail
						// actions.
						prestamos = null;
						((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
						generarAlertaFiltro(txtIdentificacion.getText());
					}							
				}	
			}
		});
	}
	/**
	 * Entry point of the VistaModelo view. It stores the model that initDataBindings binds, so it
	 * must be called before the form content is built.
	 */
	@Override
	public void setModeloDatos(DividendoMaster modeloDatos) 
	{
		this.modeloMaster = modeloDatos;
	}
	/**
	 * Links both viewers to the model. Each content provider's known elements feed bean observable
	 * maps, one per column, so cells follow property changes of the row objects. The detail
	 * viewer's input tracks the master selection, and the master viewer's input is the model's
	 * loan list.
	 */
	protected DataBindingContext initDataBindings() 
	{
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		// Label map i fills column i of table_1, so this array's order must match the column
		// order, with "plazo" fourth under "Plazo".
		IObservableMap[] observeMaps_1 = BeansObservables.observeMaps(listContentProvider_1.getKnownElements(), DetallePrestamos.class, new String[]{"fechaPrestamoString", "montoPrestamo", "tasasInteres", "plazo", "baseRetenSociedad", "valorRetenSociedad", "baseRetenAccionista", "valorRetenAccionista"});
		tvDetPrestamos.setLabelProvider(new ObservableMapLabelProvider(observeMaps_1));
		tvDetPrestamos.setContentProvider(listContentProvider_1);
		IObservableValue observeSingleSelectionTvPrestamos = ViewerProperties.singleSelection().observe(tvPrestamos);
		// Detail list of whichever loan is selected. Selecting another loan swaps the rows without
		// any handler, and an empty selection shows no rows.
		IObservableList tvPrestamosDetallePrestamosObserveDetailList = BeanProperties.list(Prestamos.class, "detallePrestamos", DetallePrestamos.class).observeDetail(observeSingleSelectionTvPrestamos);
		tvDetPrestamos.setInput(tvPrestamosDetallePrestamosObserveDetailList);
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Same index-to-column rule for the master table: "secuencial" goes under "No. Sec" and
		// "numIdBeneficiario" goes last.
		IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(), Prestamos.class, new String[]{"secuencial", "descTipoIdentificacion", "numIdentificacion", "desTipoBeneficiario", "descripcionPaisResidencia", "descripcionRegFiscal", "desTipoIdBeneficiarioEfectivo", "numIdBeneficiario"});
		tvPrestamos.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		tvPrestamos.setContentProvider(listContentProvider);
		// Observes the "prestamos" property of the modeloMaster held at this moment, so the table
		// follows the list's changes as the bean reports them.
		IObservableList prestamosModeloMasterObserveList = BeanProperties.list("prestamos").observe(modeloMaster);
		tvPrestamos.setInput(prestamosModeloMasterObserveList);
		return bindingContext;
	}
}
