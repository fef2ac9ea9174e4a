/*
 * Runs a form-editor page that keeps a master list of dividend recipients (DividendoAnticipado
 * rows) and, for each recipient, a list of DetalleAnticipado entries. createFormContent stacks two
 * panes and binds the upper table to the master's "diviAnticipado" list. It binds the lower table
 * to the "informacion" list of whichever upper row is selected, then attaches one listener per
 * button. Selection listeners keep diviAntSeleccionado and inforSelecionada current, and every
 * button handler reads them. Each confirmed add, edit or delete changes the DividendoMaster and
 * then serializes the whole master through the editor's persistence manager, so the master must be
 * set before the form content is created.
 */
package ec.gob.sri.dimm.adi.ui.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DetalleAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.ui.ConstantesUI;
import ec.gob.sri.dimm.adi.ui.dialogos.DialogoDatosAccionista;
import ec.gob.sri.dimm.adi.ui.dialogos.DialogoInformacionDivi;
import ec.gob.sri.dimm.adi.ui.dialogos.filtros.IdentificacionDivAnticipadoFilter;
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
import org.eclipse.core.runtime.IStatus;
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
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.ResourceManager;

import swing2swt.layout.BorderLayout;

public class PaginaDividendoAnticipado extends PaginaBase<EditorADI> implements VistaModelo<DividendoMaster> {

	private DataBindingContext m_bindingContext;
	/**
	 * Model behind both tables. initDataBindings observes whatever object is held here when
	 * createFormContent runs, so assigning a different master afterwards does not rewire the upper
	 * table.
	 */
	private DividendoMaster modeloMaster;
	
	/**
	 * Row currently selected in the upper table. Its selection listener sets it and the delete
	 * handler clears it; it owns new detail entries and is the target of edit and delete.
	 */
	private DividendoAnticipado diviAntSeleccionado;
	/**
	 * Row currently selected in the lower table. It is reset to null when a non-null upper row is
	 * selected and after its own deletion, so detail edit and delete do not act on an entry of a
	 * previously selected recipient.
	 */
	private DetalleAnticipado inforSelecionada;
	private Table table;
	private ToolItem tltmNuevoAccion;
	private Text txtIdentificacion;
	private Button btnBtnbuscar;
	private ToolItem tltmEditar;
	private ToolItem tltmEliminar;
	private TableViewer tvAccionista;
	private ToolItem tltmNuevoInforDivi;
	private ToolItem tltEditarInformacion;
	private ToolItem tltEliminarInformacion;
	private ExpandableComposite xcInforDiviAnt;
	private Table table_1;
	private TableViewer tvInforDivi;
	/**
	 * Viewer filter on the upper table. Its search text starts empty and changes only when the
	 * search button is pressed, not while the user types.
	 */
	private IdentificacionDivAnticipadoFilter filtroCompras;
	private Label lblRegistros;
	/**
	 * Written only by generaSecuencial in its empty-list branch, where it becomes 1.
	 */
	private int secuencial;
	
	/**
	 * Creación de la página.
	 *
	 * @param editor
	 *            el editor ADI
	 * @param id
	 *            identificador de la página
	 * @param title
	 *            título que se desplegará en el tab asociado a la página
	 */
	public PaginaDividendoAnticipado(EditorADI editor, String id, String title) {
		super(editor, id, title);
	}

	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;

	}

	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

	@Override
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

		Section sctnDiviAnticipado = managedForm.getToolkit().createSection(managedForm.getForm().getBody(),
				Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnDiviAnticipado);
		sctnDiviAnticipado.setText("Dividendos anticipados");

		Composite composite = managedForm.getToolkit().createComposite(sctnDiviAnticipado, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(composite);
		sctnDiviAnticipado.setClient(composite);
		// FormLayout with absolute pixel offsets from the composite's top-left corner. The
		// recipients pane spans x 3..824 and y 3..250, and the detail pane attaches 10 pixels
		// below it and ends at y 600.
		composite.setLayout(new FormLayout());

		ExpandableComposite xcDatos = managedForm.getToolkit().createExpandableComposite(composite, Section.TITLE_BAR);
		FormData fd_xcDatos = new FormData();
		fd_xcDatos.left = new FormAttachment(0, 3);
		fd_xcDatos.right = new FormAttachment(0, 824);
		fd_xcDatos.top = new FormAttachment(0, 3);
		fd_xcDatos.bottom = new FormAttachment(0, 250);
		xcDatos.setLayoutData(fd_xcDatos);
		managedForm.getToolkit().paintBordersFor(xcDatos);
		xcDatos.setText("Datos del Accionista que recibe el dividendo anticipado");

		Composite cDatosAccion = managedForm.getToolkit().createComposite(xcDatos, SWT.NONE);
		xcDatos.setClient(cDatosAccion);
		managedForm.getToolkit().paintBordersFor(cDatosAccion);
		cDatosAccion.setLayout(new BorderLayout(0, 0));

		tvAccionista = new TableViewer(cDatosAccion, SWT.BORDER | SWT.FULL_SELECTION);
		// The filter is installed with an empty search text, so all rows show until the first
		// search.
		this.filtroCompras = new IdentificacionDivAnticipadoFilter();
		this.filtroCompras.setSearchText("");
		this.tvAccionista.addFilter(this.filtroCompras);
		// Selecting a recipient stores it, enables the detail pane, which starts disabled, and
		// clears the detail selection because the lower table now lists another recipient's
		// entries. An emptied selection only sets diviAntSeleccionado to null; the detail pane
		// stays enabled.
		this.tvAccionista.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
                diviAntSeleccionado = (DividendoAnticipado) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                tvAccionista.refresh();
                if (diviAntSeleccionado != null) {
                    AyudanteExpandableComposite.activar(xcInforDiviAnt, true);
                    inforSelecionada = null;
                    // Clears the viewer's selection as well as the field, so the lower table and
                    // inforSelecionada agree.
                    AyudanteViewer.seleccionarElemento(tvInforDivi, null);
                }

			}
		});
		table = tvAccionista.getTable();
		table.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(table);

		// Column order here must match the property order in initDataBindings: secuencial,
		// identification type and number, beneficiary type, country, fiscal regime, and the
		// effective beneficiary's id type and number.
		TableColumn tblclmnSecuencial = new TableColumn(table, SWT.NONE);
		tblclmnSecuencial.setWidth(55);
		tblclmnSecuencial.setText("No. Sec");

		TableColumn tblclmnTipoIdentif = new TableColumn(table, SWT.NONE);
		tblclmnTipoIdentif.setWidth(150);
		tblclmnTipoIdentif.setText("Tipo Identificación");

		TableColumn tblclmnNIdentificacion = new TableColumn(table, SWT.NONE);
		tblclmnNIdentificacion.setWidth(120);
		tblclmnNIdentificacion.setText("No. Identificación");

		TableColumn tblclmnTipoDeBeneficiario = new TableColumn(table, SWT.NONE);
		tblclmnTipoDeBeneficiario.setWidth(235);
		tblclmnTipoDeBeneficiario.setText("Tipo de Beneficiario");

		TableColumn tblclmnPais = new TableColumn(table, SWT.NONE);
		tblclmnPais.setWidth(150);
		tblclmnPais.setText("País de Residencia");

		TableColumn tblclmnRegimen = new TableColumn(table, SWT.NONE);
		tblclmnRegimen.setWidth(146);
		tblclmnRegimen.setText("Res. O Domicio Fiscal");

		TableColumn tblclmnTipoIdBeneficiario = new TableColumn(table, SWT.NONE);
		tblclmnTipoIdBeneficiario.setWidth(111);
		tblclmnTipoIdBeneficiario.setText("Tipo Id. Benef. Efect");

		TableColumn tblclmnTblclmnnumidbenef = new TableColumn(table, SWT.NONE);
		tblclmnTblclmnnumidbenef.setWidth(113);
		tblclmnTblclmnnumidbenef.setText("No. Id. Benef. Efect.");

		Composite cCabecera = managedForm.getToolkit().createComposite(cDatosAccion, SWT.NONE);
		// The swing2swt BorderLayout takes region names as layout data: "North" puts this toolbar
		// row above the table, and "South" below it holds the record-count label.
		cCabecera.setLayoutData("North");
		managedForm.getToolkit().paintBordersFor(cCabecera);
		// The four grid columns hold, left to right, the toolbar, the filter label, the
		// identification text and the search button.
		GridLayout gl_cCabecera = new GridLayout(4, false);
		gl_cCabecera.marginWidth = 0;
		gl_cCabecera.verticalSpacing = 1;
		cCabecera.setLayout(gl_cCabecera);

		ToolBar toolBar = new ToolBar(cCabecera, SWT.FLAT | SWT.RIGHT);
		GridData gd_toolBar = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_toolBar.widthHint = 358;
		toolBar.setLayoutData(gd_toolBar);
		managedForm.getToolkit().adapt(toolBar);
		managedForm.getToolkit().paintBordersFor(toolBar);

		tltmNuevoAccion = new ToolItem(toolBar, SWT.NONE);
		tltmNuevoAccion.setText("Nuevo");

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
		// At most 13 characters can be typed into the filter.
		txtIdentificacion.setTextLimit(13);
		managedForm.getToolkit().adapt(txtIdentificacion, true, true);

		btnBtnbuscar = new Button(cCabecera, SWT.NONE);
		btnBtnbuscar.setImage(ResourceManager.getPluginImage("ec.gob.sri.dimm.adi.ui", "iconos/search.png"));
		managedForm.getToolkit().adapt(btnBtnbuscar, true, true);

		Composite cRegistros = new Composite(cDatosAccion, SWT.NONE);
		cRegistros.setLayoutData("South");
		managedForm.getToolkit().adapt(cRegistros);
		managedForm.getToolkit().paintBordersFor(cRegistros);
		cRegistros.setLayout(new GridLayout(1, false));

		// Stays empty until generarAlertaFiltro first runs after a search, an add or a delete.
		lblRegistros = new Label(cRegistros, SWT.NONE);
		GridData gd_lblRegistros = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblRegistros.widthHint = 672;
		lblRegistros.setLayoutData(gd_lblRegistros);
		managedForm.getToolkit().adapt(lblRegistros, true, true);

		xcInforDiviAnt = managedForm.getToolkit().createExpandableComposite(composite, Section.SHORT_TITLE_BAR);
		FormData fd_xcInforDiviAnt = new FormData();
		fd_xcInforDiviAnt.right = new FormAttachment(0, 750);
		fd_xcInforDiviAnt.left = new FormAttachment(0, 3);
		fd_xcInforDiviAnt.bottom = new FormAttachment(0, 600);
		fd_xcInforDiviAnt.top = new FormAttachment(xcDatos, 10);
		xcInforDiviAnt.setLayoutData(fd_xcInforDiviAnt);
		managedForm.getToolkit().paintBordersFor(xcInforDiviAnt);
		xcInforDiviAnt.setText("Información del Dividendo anticipado");

		Composite composite_1 = new Composite(xcInforDiviAnt, SWT.NONE);
		xcInforDiviAnt.setClient(composite_1);
		managedForm.getToolkit().adapt(composite_1);
		managedForm.getToolkit().paintBordersFor(composite_1);
		composite_1.setLayout(new BorderLayout(0, 0));

		Composite cCabeceraAir = new Composite(composite_1, SWT.NONE);
		cCabeceraAir.setLayoutData("North");
		managedForm.getToolkit().adapt(cCabeceraAir);
		managedForm.getToolkit().paintBordersFor(cCabeceraAir);
		GridLayout gl_cCabeceraAir = new GridLayout(1, false);
		gl_cCabeceraAir.marginWidth = 0;
		cCabeceraAir.setLayout(gl_cCabeceraAir);

		ToolBar toolBar_1 = new ToolBar(cCabeceraAir, SWT.FLAT | SWT.RIGHT);
		managedForm.getToolkit().adapt(toolBar_1);
		managedForm.getToolkit().paintBordersFor(toolBar_1);

		tltmNuevoInforDivi = new ToolItem(toolBar_1, SWT.NONE);
		tltmNuevoInforDivi.setText("Nuevo");

		tltEditarInformacion = new ToolItem(toolBar_1, SWT.NONE);
		tltEditarInformacion.setText("Editar");

		tltEliminarInformacion = new ToolItem(toolBar_1, SWT.NONE);
		tltEliminarInformacion.setText("Eliminar");

		// Fills the "Center" region given to table_1 below, under the detail toolbar.
		tvInforDivi = new TableViewer(composite_1, SWT.BORDER | SWT.FULL_SELECTION);
		this.tvInforDivi.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
                // Only stores the selection; the detail edit and delete handlers read it.
                inforSelecionada = (DetalleAnticipado) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);

			}
		});
		table_1 = tvInforDivi.getTable();
		table_1.setLinesVisible(true);
		table_1.setHeaderVisible(true);
		table_1.setLayoutData("Center");
		managedForm.getToolkit().paintBordersFor(table_1);

		// These columns map in order to fechaDividendoString, montoDividendo, tarifaRetencion,
		// valorRetCT, baseImpRetAccion and valorRetAccion in initDataBindings, so the third column
		// shows tarifaRetencion.
		TableColumn tblclmnFechaRepart = new TableColumn(table_1, SWT.NONE);
		tblclmnFechaRepart.setWidth(120);
		tblclmnFechaRepart.setText("Fecha Dist. Divid.");

		TableColumn tblclmnMontoDiv = new TableColumn(table_1, SWT.NONE);
		tblclmnMontoDiv.setWidth(125);
		tblclmnMontoDiv.setText("Monto Divid. Antic.");

		TableColumn tblclmnBaseImponible = new TableColumn(table_1, SWT.NONE);
		tblclmnBaseImponible.setWidth(129);
		tblclmnBaseImponible.setText("Tarifa. Retenc. Div Ant.");

		TableColumn tblclmnValorRetencion = new TableColumn(table_1, SWT.NONE);
		tblclmnValorRetencion.setWidth(139);
		tblclmnValorRetencion.setText("Valor Retenc. Cred. Trib.");

		TableColumn tblclmnBaseImponAccion = new TableColumn(table_1, SWT.NONE);
		tblclmnBaseImponAccion.setWidth(100);
		tblclmnBaseImponAccion.setText("B.I. Retenc. Acc.");

		TableColumn tblclmnValorRetencionAccionista = new TableColumn(table_1, SWT.NONE);
		tblclmnValorRetencionAccionista.setWidth(116);
		tblclmnValorRetencionAccionista.setText("Valor Retenc. Acc.");

		// The detail pane starts disabled and is enabled only by a non-null selection in the upper
		// table.
		AyudanteExpandableComposite.activar(xcInforDiviAnt, false);

		// Bindings are made before the listeners are wired and need tvAccionista, tvInforDivi and
		// modeloMaster to exist already.
		m_bindingContext = initDataBindings();

		// Each call attaches one button's selection listener; nothing runs until the user clicks.
		this.bntNuevoDatosAccionista();
		this.btnEditarAccionistaClicked();
		this.btnEliminarAccionistaClicked();
		this.btnNuevaInformacionClicked();
		this.btnEditarInformacionClicked();
		this.btnEliminarInformacionClicked();
		this.btnBuscarClicked();
	}

	/**
	 * Rewrites the footer count. With a null or empty filter text it shows the master's total in
	 * the normal colour. Otherwise it shows the table's visible item count against that total in
	 * the filter colour: 3 matching rows out of 10 gives "Número de registros filtrados: 3, de un
	 * total de 10 ...". The visible count is read from the table, so the viewer must be refreshed
	 * first.
	 */
	private void generarAlertaFiltro(String textoFiltro) {
        if (StringUtil.isNullOrEmpty(textoFiltro)) {
        	this.lblRegistros.setForeground(ConstantesUI.COLOR_FOREGROUND);
        	this.lblRegistros.setText(String.format("Total Registros: %d %s", modeloMaster.getDiviAnticipado().size(), "Datos Dividendo Anticipado(s)"));
        } else {
        	this.lblRegistros.setForeground(ConstantesUI.COLOR_FILTRO);
        	this.lblRegistros.setText(String.format("Número de registros filtrados: %d, de un total de %d %s",
        			this.tvAccionista.getTable().getItemCount(), modeloMaster.getDiviAnticipado().size(), "Datos Dividendo Anticipado(s)"));
        }
    }
	
	private void btnBuscarClicked() {
		this.btnBtnbuscar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Order matters: the filter text is set, then the viewer is refreshed so the table
				// holds only matching rows, and only then is the label computed from the table's
				// item count.
				filtroCompras.setSearchText(txtIdentificacion.getText());
				tvAccionista.refresh();
				generarAlertaFiltro(txtIdentificacion.getText());
			}
		});
	}

	/**
	 * Adds a detail entry to the selected recipient. The master's validaExisteUtilidades check
	 * must pass and a recipient must be selected, or a warning is shown. The new entry gets its
	 * owner and initial values before the dialog opens, and it is added and persisted only when
	 * the dialog is confirmed; cancelling discards it.
	 */
	private void btnNuevaInformacionClicked() {
		this.tltmNuevoInforDivi.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (modeloMaster.validaExisteUtilidades()) {
                    if (diviAntSeleccionado != null) {
                        DetalleAnticipado inforAnt;
						inforAnt = new DetalleAnticipado();
						inforAnt.setPropietario(diviAntSeleccionado);
						inforAnt.inicializar();
						if (abrirDialogoInformacion(inforAnt, false)) {
							diviAntSeleccionado.agregarInformacion(inforAnt);
							((EditorADI) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
							tvInforDivi.refresh();
						}
                    } else {
                        mostrarAdvertencia("No ha seleccionado un registro de accionistas");
                    }
				} else {
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
			}
		});
	}

	/**
	 * Opens the detail dialog on modeloDatos with the selected recipient's detail list and the
	 * editing flag, and returns true only when open() returns the IStatus.OK value. It
	 * dereferences diviAntSeleccionado, so that field must be non-null when this is called.
	 */
	private boolean abrirDialogoInformacion(DetalleAnticipado modeloDatos,boolean editando) {
		
		List<DetalleAnticipado> detallesExtExistentes = new ArrayList<DetalleAnticipado>();
		detallesExtExistentes = this.diviAntSeleccionado.getInformacion();
		DialogoInformacionDivi dialogo = new DialogoInformacionDivi(this.getSite(), detallesExtExistentes, editando);
		
		dialogo.setModeloDatos(modeloDatos);
		dialogo.inicializarModeloValores();
		if (dialogo.open() == IStatus.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Edits a detail entry through a copy. The dialog works on the result of crearCopiaEdicion,
	 * and only a confirmed dialog pushes those values into the selected entry with
	 * actualizarInformacion, so cancelling leaves the entry unchanged. The table is refreshed and
	 * the master persisted after the update.
	 */
	private void btnEditarInformacionClicked() {
		this.tltEditarInformacion.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (modeloMaster.validaExisteUtilidades()) {
                    if (inforSelecionada != null) {
                        DetalleAnticipado copiaEdicion = inforSelecionada.crearCopiaEdicion();
                        inforSelecionada.setPropietario(diviAntSeleccionado);
                        if (abrirDialogoInformacion(copiaEdicion, true)) {
                            inforSelecionada.actualizarInformacion(copiaEdicion);
                            tvInforDivi.refresh();
                            ((EditorADI) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
                        }
                    } else {
                        mostrarAdvertencia("No ha seleccionado un detalle");
                    }
				} else {
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
			}
		});
	}
	
	/**
	 * Deletion needs a selected entry and a yes to the confirmation; the && short-circuits, so
	 * eliminarInformacion runs only after that yes. The selection is cleared, the table refreshed
	 * and the master saved only when eliminarInformacion returns true, and no
	 * validaExisteUtilidades check applies here.
	 */
	private void btnEliminarInformacionClicked() {
		this.tltEliminarInformacion.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (inforSelecionada == null) {
					mostrarAdvertencia("No ha seleccionado un detalle");
				} else if (mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")
						&& diviAntSeleccionado.eliminarInformacion(inforSelecionada)) {
					inforSelecionada = null;
					tvInforDivi.refresh();
					((EditorADI) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
				}				
			}
		});
	}

	/**
	 * Creates a recipient. After the validaExisteUtilidades check it assigns the next sequence
	 * number and opens the dialog. On confirmation it adds the recipient to the master, persists
	 * the master and recomputes the count label with the current filter text. A cancelled dialog
	 * leaves the master unchanged.
	 */
	private void bntNuevoDatosAccionista() {
		tltmNuevoAccion.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				if (modeloMaster.validaExisteUtilidades()) {
					DividendoAnticipado diviAnt = new DividendoAnticipado();
					generaSecuencial(modeloMaster.getDiviAnticipado(), diviAnt);
					if (abrirDialogoAccionista(diviAnt,false)) {
						modeloMaster.agregarDiviAnticipado(diviAnt);
						((EditorADI) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
						generarAlertaFiltro(txtIdentificacion.getText());
					}
				} else {
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
			}
		});
	}

	/**
	 * Gives diviAntActual a sequence number one higher than the largest existing one, so gaps
	 * below the maximum are not filled. For example, "3", "1" and "7" parse and sort to [1, 3, 7];
	 * the scan finds 7 and the new row gets "8". An empty list gives "1". Every existing
	 * secuencial must parse as a decimal int, or Integer.parseInt throws NumberFormatException and
	 * the handler stops before the dialog opens.
	 */
	private void generaSecuencial(List<DividendoAnticipado> listaDivAnt,DividendoAnticipado diviAntActual){
		if(listaDivAnt.size()!=0){
			List<Integer> arrayListInt = new ArrayList<Integer>();
			for(DividendoAnticipado pre:listaDivAnt){
				arrayListInt.add(Integer.parseInt(pre.getSecuencial()));
			}
			Collections.sort(arrayListInt);
			
			// The scan starts at -1 so any non-negative value replaces it; after the sort, the
			// last element already holds the maximum.
			int mayor=-1;
			for(int i=0;i<arrayListInt.size();i++){
				if(arrayListInt.get(i)>mayor){
					mayor = arrayListInt.get(i);					
				}
			}
			
			diviAntActual.setSecuencial(Integer.toString(mayor+1));
					
		}else{
			secuencial = listaDivAnt.size()+1;
			diviAntActual.setSecuencial(Integer.toString(secuencial));
		}
	}
	
	/**
	 * Opens the recipient dialog on modeloDatos with the master's current recipient list and the
	 * editing flag, refreshing the upper table first. Returns true only when open() returns the
	 * IStatus.OK value.
	 */
	private boolean abrirDialogoAccionista(DividendoAnticipado modeloDatos, boolean editando) {
		List<DividendoAnticipado> diviAntExistentes = new ArrayList<DividendoAnticipado>();
		DialogoDatosAccionista dialogo = new DialogoDatosAccionista(this.getSite(), modeloMaster.getDiviAnticipado(), editando);
		dialogo.setModeloDatos(modeloDatos);
		dialogo.inicializarModeloValores();
		tvAccionista.refresh();
		if (dialogo.open() == IStatus.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Edits a recipient through a copy, as the detail edit does. The selected row changes only
	 * when the dialog is confirmed; then the viewer input is reset and the master persisted.
	 */
	private void btnEditarAccionistaClicked() {
		this.tltmEditar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (modeloMaster.validaExisteUtilidades()) {
                    if (diviAntSeleccionado != null) {
                        DividendoAnticipado copiaEdicion = new DividendoAnticipado();
                        copiaEdicion = diviAntSeleccionado.crearCopiaEdicion();
                        diviAntSeleccionado.setPropietario(modeloMaster);
                        if (abrirDialogoAccionista(copiaEdicion, true)) {
                            diviAntSeleccionado.actualizarInformacion(copiaEdicion);
                            // Set again, not only refreshed: the table keeps its rows by hash, which the edit changes.
                            tvAccionista.setInput(tvAccionista.getInput());
                            ((EditorADI) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
                        }
                    } else {
                        mostrarAdvertencia("No ha seleccionado un registro de Accionista");
                    }
				} else {
					mostrarAdvertencia("No tiene ingresadas correctamente las utilizades en el ejercicio.");
				}
			}

		});
	}

	/**
	 * Removal needs a selected row and a yes to the confirmation; with no selection the click does
	 * nothing. Once eliminarDiviAnticipado returns true, the selection field is cleared, the
	 * master saved and the count label recomputed with the current filter text.
	 */
	private void btnEliminarAccionistaClicked() {
		this.tltmEliminar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (diviAntSeleccionado != null &&
	                mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")) {
					if (modeloMaster.eliminarDiviAnticipado(diviAntSeleccionado)) {
						diviAntSeleccionado = null;
						((EditorADI) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
						generarAlertaFiltro(txtIdentificacion.getText());
					}
				}
			}

		});
	}
	
	/**
	 * Makes the same assignment as setModeloMaster. Whichever is used must run before
	 * createFormContent, since initDataBindings observes the object held at that moment.
	 */
	@Override
	public void setModeloDatos(DividendoMaster modeloDatos) {
		modeloMaster = modeloDatos;

	}

	/**
	 * Wires both viewers by bean property name. Each table gets an ObservableListContentProvider
	 * whose known elements feed one observable map per property, and the label provider shows map
	 * i in column i. The lower table's input is a detail list, the "informacion" list of the upper
	 * table's single selection, so selecting another recipient swaps the lower rows with no extra
	 * code. The upper table's input is the master's "diviAnticipado" list.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
		// These names must match bean properties of DetalleAnticipado and keep the column order
		// built in createFormContent.
		IObservableMap[] observeMaps_1 = BeansObservables.observeMaps(listContentProvider_1.getKnownElements(),
				DetalleAnticipado.class,
				new String[] { "fechaDividendoString", "montoDividendo", "tarifaRetencion", "valorRetCT",
						"baseImpRetAccion", "valorRetAccion" });
		tvInforDivi.setLabelProvider(new ObservableMapLabelProvider(observeMaps_1));
		tvInforDivi.setContentProvider(listContentProvider_1);
		IObservableValue observeSingleSelectionTvAccionista = ViewerProperties.singleSelection().observe(tvAccionista);
		IObservableList tvAccionistaInformacionObserveDetailList = BeanProperties.list(DividendoAnticipado.class,"informacion", DetalleAnticipado.class)
				.observeDetail(observeSingleSelectionTvAccionista);
		tvInforDivi.setInput(tvAccionistaInformacionObserveDetailList);
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(),
				DividendoAnticipado.class,
				new String[] { "secuencial", "descTipoIdentificacion", "numIdentificacion", "desTipoBeneficiario",
						"descripcionPaisResidencia", "descripcionRegFiscal", "desTipoIdBeneficiarioEfectivo",
						"numIdBeneficiario" });
		tvAccionista.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		tvAccionista.setContentProvider(listContentProvider);
		// Observes the object held in modeloMaster at this call, not the field itself.
		IObservableList diviAnticipadoModeloMasterObserveList = BeanProperties.list("diviAnticipado").observe(modeloMaster);
		tvAccionista.setInput(diviAnticipadoModeloMasterObserveList);
		return bindingContext;
	}
}
