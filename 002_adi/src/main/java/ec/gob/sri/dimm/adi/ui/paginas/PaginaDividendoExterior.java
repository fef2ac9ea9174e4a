/*
 * Builds an Eclipse Forms editor page for dividends received from abroad, with two tables. The
 * upper table lists the foreign companies (DividendoExterior) held in the diviExterior list of
 * modeloMaster. The lower table lists the DetalleExterior rows of whichever company is selected
 * above. Each toolbar button opens a dialog or asks for confirmation, changes the model, and then
 * serializes the whole modeloMaster through the editor's persistence manager. setModeloDatos must
 * run before createFormContent, because the data bindings and every handler read modeloMaster.
 */
package ec.gob.sri.dimm.adi.ui.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DetalleExterior;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;
import ec.gob.sri.dimm.adi.ui.ConstantesUI;
import ec.gob.sri.dimm.adi.ui.dialogos.DialogoDatosSociedad;
import ec.gob.sri.dimm.adi.ui.dialogos.DialogoDetalleDiviExterior;
import ec.gob.sri.dimm.adi.ui.dialogos.filtros.IdentificacionDivExteriorFilter;
import ec.gob.sri.dimm.adi.ui.editores.EditorADI;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteExpandableComposite;
import ec.gob.sri.dimm.api.ui.util.controles.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;

import java.util.ArrayList;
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
import org.eclipse.jface.window.Window;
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

@SuppressWarnings("deprecation")
public class PaginaDividendoExterior extends PaginaBase<EditorADI> implements VistaModelo<DividendoMaster> {
	/**
	 * Created by initDataBindings but holds no bindings, since the viewers are wired directly
	 * through content and label providers.
	 */
	private DataBindingContext m_bindingContext;
	private Table table;
	private ToolItem tltmNuevo;
	private Text txtIdentificacion;
	private Button btnBtnbuscar;
	private ToolItem tltmEditar;
	private ToolItem tltmEliminar;
	private TableViewer tvExterior;
	private ToolItem tlINuevoDetalle;
	private ToolItem tltEditarDetalle;
	private ToolItem tltEliminarDetalle;
	private ExpandableComposite xcDetalleDividendo;
	private Table tableDetalle;
	private TableViewer tvDetalleExt;
	private Label lblRegistros;
	
	/// Model and other items
	private IdentificacionDivExteriorFilter filtroCompras;
	/**
	 * The master model injected through setModeloDatos; both tables, the record counter and every
	 * save act on this object.
	 */
	private DividendoMaster modeloMaster;
	/**
	 * The company currently selected in the upper table, or null. The detail buttons use it as the
	 * owner of new and edited details.
	 */
	private DividendoExterior diviExtSeleccionado;
	/**
	 * The selected detail row, or null. It is reset whenever a different company is selected, so
	 * the detail buttons never act on a row of the previous company.
	 */
	private DetalleExterior detDiviSelecionado;
	private DividendoExterior dividendoActual;
	

	/**
	 * Only stores the editor, id and title in the base page; no widget exists until
	 * createFormContent runs.
	 */
	public PaginaDividendoExterior(final EditorADI editor, final String id, final String title) {
		super(editor, id, title);
		
	}

	
	/**
	 * Empty: this page needs no processing step, because the tables read modeloMaster directly
	 * through the observable bindings.
	 */
	public void procesarModeloDatos() {
	}
	
	

	@SuppressWarnings("restriction")
	@Override
	protected void createFormContent(final IManagedForm managedForm) {
		// Delayed reflow lets the many widget creations below happen without recomputing the
		// scrolled form's layout after each one.
		managedForm.getForm().setDelayedReflow(true);
		final FormToolkit toolkit = managedForm.getToolkit();
		final ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();
		toolkit.paintBordersFor(body);

		managedForm.getForm().getBody().setLayout(new ColumnLayout());
		
		
		// A single titled section holds both expandable parts; its client composite uses a
		// FormLayout so the parts can be positioned by pixel offsets.
		Section sctnDiviExterior = managedForm.getToolkit().createSection(managedForm.getForm().getBody(), ExpandableComposite.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnDiviExterior);
		sctnDiviExterior.setText("Detalle de Dividendos provenientes del exterior obtenidos por Personas Naturales o Sociedades, Residentes o Establecidas en el Ecuador");
		
		Composite composite = managedForm.getToolkit().createComposite(sctnDiviExterior, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(composite);
		sctnDiviExterior.setClient(composite);
		composite.setLayout(new FormLayout());
		
		
		
		// Datos de la sociedad
		final ExpandableComposite xcDatos = managedForm.getToolkit().createExpandableComposite(composite, Section.TITLE_BAR);
		// Each FormAttachment(0, n) means 0% of the parent plus n pixels. The company block
		// therefore spans x = 3 to 768 and y = 3 to 250, whatever the window size.
		FormData fd_xcDatos = new FormData();
		fd_xcDatos.left = new FormAttachment(0, 3);
		fd_xcDatos.right = new FormAttachment(0, 768);
		fd_xcDatos.top = new FormAttachment(0, 3);
		fd_xcDatos.bottom = new FormAttachment(0, 250);
		xcDatos.setLayoutData(fd_xcDatos);
		managedForm.getToolkit().paintBordersFor(xcDatos);
		xcDatos.setText("Datos de la sociedad extranjera que distribuye el dividendo");
		xcDatos.setExpanded(true);
		
		final Composite cCompras = managedForm.getToolkit().createComposite(xcDatos, SWT.NONE);
		xcDatos.setClient(cCompras);
		managedForm.getToolkit().paintBordersFor(cCompras);
		cCompras.setLayout(new BorderLayout(0, 0));

		
		// Filtering happens in the viewer, not in the model. Starting with an empty search text is
		// meant to show every company until Buscar is pressed.
		tvExterior = new TableViewer(cCompras, SWT.BORDER | SWT.FULL_SELECTION);
		this.filtroCompras = new IdentificacionDivExteriorFilter();
		this.filtroCompras.setSearchText("");
		tvExterior.addFilter(this.filtroCompras);
		tvExterior.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The helper extracts the selected element, which is null when the selection
				// becomes empty.
				diviExtSeleccionado = (DividendoExterior)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);

				// Only a non-null selection enables the detail section. An empty selection leaves
				// the section as it was.
				if (PaginaDividendoExterior.this.diviExtSeleccionado != null ) {
					AyudanteExpandableComposite.activar(PaginaDividendoExterior.this.xcDetalleDividendo, true);
					// Clears the remembered detail so the detail Editar and Eliminar handlers see
					// nothing selected until the user picks a row of the new company.
					detDiviSelecionado =null;
					AyudanteViewer.seleccionarElemento(tvDetalleExt, null);				

				}

			}

		});
		
	
	
		
		table = tvExterior.getTable();
		table.setHeaderVisible(true);
		
		managedForm.getToolkit().paintBordersFor(table);

		// The seven columns must stay in the same order as the seven property names given to
		// observeMaps in initDataBindings. The label provider fills column i from property i.
		TableColumn tblclmnTipoIdentif = new TableColumn(table, SWT.NONE);
		tblclmnTipoIdentif.setWidth(123);
		tblclmnTipoIdentif.setText("Tipo Identificaci\u00F3n");

		TableColumn tblclmnNIdentificacin = new TableColumn(table, SWT.NONE);
		tblclmnNIdentificacin.setWidth(120);
		tblclmnNIdentificacin.setText("No. Identificaci\u00F3n");

		TableColumn tblclmnPais = new TableColumn(table, SWT.NONE);
		tblclmnPais.setWidth(137);
		tblclmnPais.setText("Pa\u00EDs de Residencia");

		TableColumn tblclmnRegimen = new TableColumn(table, SWT.NONE);
		tblclmnRegimen.setWidth(144);
		tblclmnRegimen.setText("Res. O Dom. R\u00E9gim. Pref.");

		TableColumn tblclmnUtilidadGravadaPais = new TableColumn(table, SWT.NONE);
		tblclmnUtilidadGravadaPais.setWidth(108);
		tblclmnUtilidadGravadaPais.setText("U. Grav. Pa\u00EDs. Res.");

		TableColumn tblclmnImpuestoPagadoPais = new TableColumn(table, SWT.NONE);
		tblclmnImpuestoPagadoPais.setWidth(114);
		tblclmnImpuestoPagadoPais.setText("Imp. Pag. Pa\u00EDs Res.");
		
		TableColumn tblclmnTarifaImpRenta = new TableColumn(table, SWT.NONE);
		tblclmnTarifaImpRenta.setWidth(114);
		tblclmnTarifaImpRenta.setText("Tarifa Imp. Renta Pa\u00EDs Res.");
		
		Composite cCabecera = managedForm.getToolkit().createComposite(cCompras, SWT.NONE);
		cCabecera.setLayoutData("North");
		managedForm.getToolkit().paintBordersFor(cCabecera);
		// Four columns hold, in order, the toolbar, the filter label, the identification text and
		// the search button, all on one row.
		GridLayout gl_cCabecera = new GridLayout(4, false);
		gl_cCabecera.marginWidth = 0;
		gl_cCabecera.verticalSpacing = 1;
		cCabecera.setLayout(gl_cCabecera);
		
		ToolBar toolBar = new ToolBar(cCabecera, SWT.FLAT | SWT.RIGHT);
		GridData gd_toolBar = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_toolBar.widthHint = 408;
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
		lblNewLabel.setText("Filtrar por Identificaci\u00F3n:");
		
		txtIdentificacion = new Text(cCabecera, SWT.BORDER);
		GridData gd_txtIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtIdentificacion.widthHint = 114;
		txtIdentificacion.setLayoutData(gd_txtIdentificacion);
		txtIdentificacion.setBounds(0, 0, 76, 21);
		// Input is capped at 13 characters, so the filter can hold at most a 13-character
		// identification.
		txtIdentificacion.setTextLimit(13);
		managedForm.getToolkit().adapt(txtIdentificacion, true, true);
		
		btnBtnbuscar = new Button(cCabecera, SWT.NONE);	
		btnBtnbuscar.setImage(ResourceManager.getPluginImage(
				"ec.gob.sri.dimm.adi.ui", "iconos/search.png"));
		managedForm.getToolkit().adapt(btnBtnbuscar, true, true);
		
		// The South strip holds only lblRegistros, which generarAlertaFiltro fills with the record
		// count.
		Composite cRegistros = new Composite(cCompras, SWT.NONE);
		cRegistros.setLayoutData("South");
		managedForm.getToolkit().adapt(cRegistros);
		managedForm.getToolkit().paintBordersFor(cRegistros);
		cRegistros.setLayout(new GridLayout(1, false));
		
		lblRegistros = new Label(cRegistros, SWT.NONE);
		GridData gd_lblRegistros = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblRegistros.widthHint = 648;
		lblRegistros.setLayoutData(gd_lblRegistros);
		managedForm.getToolkit().adapt(lblRegistros, true, true);
		
		// Detalle del dividendo
		
		xcDetalleDividendo = managedForm.getToolkit().createExpandableComposite(composite, ExpandableComposite.SHORT_TITLE_BAR);		
		// The detail block hangs 10 pixels below the company block and ends at y = 600. For
		// example, with xcDatos ending at 250, it starts at 260 and is 340 pixels tall.
		FormData fd_xcDetalleDividendo = new FormData();	
		fd_xcDetalleDividendo.right = new FormAttachment(0, 640);
		fd_xcDetalleDividendo.left = new FormAttachment(0, 3);		
		fd_xcDetalleDividendo.bottom = new FormAttachment(0, 600);
		fd_xcDetalleDividendo.top = new FormAttachment(xcDatos, 10);	
		xcDetalleDividendo.setLayoutData(fd_xcDetalleDividendo);
		managedForm.getToolkit().paintBordersFor(xcDetalleDividendo);	
		xcDetalleDividendo.setText("Detalle del dividendo distribuido desde el exterior");
		
		// Plain Composite adapted to the toolkit afterwards, so it gets the same form colours as
		// the toolkit-created composites.
		Composite cDetalle = new Composite(xcDetalleDividendo, SWT.NONE);
		
		xcDetalleDividendo.setClient(cDetalle);
		
		
		managedForm.getToolkit().adapt(cDetalle);
		managedForm.getToolkit().paintBordersFor(cDetalle);
		cDetalle.setLayout(new BorderLayout(0, 0));
		
		
		Composite cCabeceraAir = new Composite(cDetalle, SWT.NONE);
		cCabeceraAir.setLayoutData("North");
		managedForm.getToolkit().adapt(cCabeceraAir);
		managedForm.getToolkit().paintBordersFor(cCabeceraAir);
		GridLayout gl_cCabeceraAir = new GridLayout(1, false);
		gl_cCabeceraAir.marginWidth = 0;
		cCabeceraAir.setLayout(gl_cCabeceraAir);
		
		ToolBar toolBarDetalle = new ToolBar(cCabeceraAir, SWT.FLAT | SWT.RIGHT);
		managedForm.getToolkit().adapt(toolBarDetalle);
		managedForm.getToolkit().paintBordersFor(toolBarDetalle);
		
		tlINuevoDetalle = new ToolItem(toolBarDetalle, SWT.NONE);
		tlINuevoDetalle.setText("Nuevo");
		
		tltEditarDetalle = new ToolItem(toolBarDetalle, SWT.NONE);
		tltEditarDetalle.setText("Editar");
		
		tltEliminarDetalle = new ToolItem(toolBarDetalle, SWT.NONE);
		tltEliminarDetalle.setText("Eliminar");
		
		// The detail viewer gets no filter; it always shows every DetalleExterior of the selected
		// company.
		tvDetalleExt = new TableViewer(cDetalle, SWT.BORDER | SWT.FULL_SELECTION);
		tvDetalleExt.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Remembers the chosen detail for the edit and delete handlers. It becomes null
				// when the detail selection is emptied.
				detDiviSelecionado = (DetalleExterior)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);	
				
			}
		});
		
		
		tableDetalle = tvDetalleExt.getTable();
		tableDetalle.setLinesVisible(true);
		tableDetalle.setHeaderVisible(true);		
		// Placing the table in Center lets it take the space left by the North toolbar.
		tableDetalle.setLayoutData("Center");
		managedForm.getToolkit().paintBordersFor(tableDetalle);
		
		// Eight columns, matched by position to the eight DetalleExterior properties bound in
		// initDataBindings.
		TableColumn tblclmnRelacionSociedadEcuatoriana = new TableColumn(tableDetalle, SWT.NONE);
		tblclmnRelacionSociedadEcuatoriana.setWidth(139);
		tblclmnRelacionSociedadEcuatoriana.setText("\u00BFLa Soc. es parte Relac.?");
		
		TableColumn tblclmnIdentSocEcu = new TableColumn(tableDetalle, SWT.NONE);
		tblclmnIdentSocEcu.setWidth(113);
		tblclmnIdentSocEcu.setText("N\u00B0 Ruc. Soc. Relac.");
		
		TableColumn tblclmnPorcPartSociedad = new TableColumn(tableDetalle, SWT.NONE);
		tblclmnPorcPartSociedad.setWidth(140);
		tblclmnPorcPartSociedad.setText("Porc. Part. Sociedad");
		
		TableColumn tblclmnPorcenParticipacion = new TableColumn(tableDetalle, SWT.NONE);
		tblclmnPorcenParticipacion.setWidth(140);
		tblclmnPorcenParticipacion.setText("Porc. Part. Pers. Natural.");
		
		TableColumn tblclmnValorDividPercib = new TableColumn(tableDetalle, SWT.NONE);
		tblclmnValorDividPercib.setWidth(113);
		tblclmnValorDividPercib.setText("Valor Divid. Distri.");
		
		TableColumn tblclmnTarifaReten = new TableColumn(tableDetalle, SWT.NONE);
		tblclmnTarifaReten.setWidth(113);
		tblclmnTarifaReten.setText("Tarifa Reten.");
		
		TableColumn tblclmnMontoImpRet = new TableColumn(tableDetalle, SWT.NONE);
		tblclmnMontoImpRet.setWidth(113);
		tblclmnMontoImpRet.setText("Monto Imp. Ret.");
		
		TableColumn tblclmnAplicaConvenio = new TableColumn(tableDetalle, SWT.NONE);
		tblclmnAplicaConvenio.setWidth(113);
		tblclmnAplicaConvenio.setText("Aplica Convenio");
		
		
		// The detail section starts disabled. It is enabled by the company selection listener once
		// a company is chosen.
		AyudanteExpandableComposite.activar(xcDetalleDividendo, false);
		
			
		

		
		

		// Bindings are made first because they read modeloMaster. The handlers registered
		// afterwards only attach listeners and act later, when clicked.
		m_bindingContext = initDataBindings();
		bntNuevoDatosSociedad();
		btnEditarSociedadClicked();
		btneliminarSociedadClicked();
		
		btnNuevoDetalleClicked();
		btnEditarDetalleClicked();
		btnEliminarDetalleClicked();
		
		
		btnBuscarClicked();
		

	}
	
	/**
	 * Writes the counter under the company table. Empty or null filter text gives the plain total
	 * in the normal colour. Otherwise it shows visible rows against all rows in the filter colour;
	 * for example, with 5 companies and 2 matching, it reads "Número de registros filtrados: 2, de
	 * un total de 5". The visible count comes from the table's item count, so it must be read
	 * after the viewer refresh.
	 */
	private void generarAlertaFiltro(final String textoFiltro) {
		if (StringUtil.isNullOrEmpty(textoFiltro)) {
			lblRegistros.setForeground(ConstantesUI.COLOR_FOREGROUND);
			lblRegistros.setText(String.format("Total Registros: %d %s",
					modeloMaster.getDiviExterior().size(), "Datos Dividendo Exterior(s)"));
		} else {
			lblRegistros.setForeground(ConstantesUI.COLOR_FILTRO);
			lblRegistros.setText(String.format("N\u00famero de registros filtrados: %d, de un total de %d %s",
					tvExterior.getTable().getItemCount(), modeloMaster.getDiviExterior().size(), "Datos Dividendo Exterior(s)"));
		}
	}
	
	/**
	 * The filter is applied only when the button is pressed, not while typing. The text is copied
	 * into the filter, the viewer re-evaluates it, and the counter is updated.
	 */
	private void btnBuscarClicked() {
		btnBtnbuscar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				filtroCompras.setSearchText(txtIdentificacion.getText());
				tvExterior.refresh();	
				generarAlertaFiltro(txtIdentificacion.getText());
		
				
			}	
		});	
	}
	
	
	/**
	 * A new detail is attached to the selected company and added only if the dialog returns OK. On
	 * cancel the new object is simply dropped and nothing is saved.
	 */
	private void btnNuevoDetalleClicked() {
		tlINuevoDetalle.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Without a selected company there is no owner for the detail, so the user only
				// gets a warning.
				if (diviExtSeleccionado != null){	
					
					DetalleExterior detalleDivi = new DetalleExterior();
					
					detalleDivi.setPropietario(diviExtSeleccionado);

					if (abrirDialogoDetalle(detalleDivi, false)){							
						diviExtSeleccionado.agregarDetalle(detalleDivi);
						
						((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);	
						
						// The detail list is refreshed after the save so the new row shows.
						tvDetalleExt.refresh();
						
					
					}
				}
				else{
					mostrarAdvertencia("No ha seleccionado un registro de accionista");
				}
					
			}						
		});	
	}
	
	/**
	 * Passes the selected company's current detail list, as returned by getDetalle, together with
	 * the editing flag to the dialog. The dialog fills modeloDatos, and the method returns true
	 * only when the dialog closes with OK. It requires diviExtSeleccionado to be non-null.
	 */
	private boolean abrirDialogoDetalle(final DetalleExterior modeloDatos, boolean editando) {	
		List<DetalleExterior> detallesExtExistentes = new ArrayList<DetalleExterior>();
		
		detallesExtExistentes = diviExtSeleccionado.getDetalle();
		
		DialogoDetalleDiviExterior dialogo = new DialogoDetalleDiviExterior(getSite(), detallesExtExistentes, editando);
		dialogo.setModeloDatos(modeloDatos);
		dialogo.inicializarModeloValores();
		
		
		// open() blocks until the dialog closes, so the caller acts only after the user has
		// finished.
		boolean abrir = dialogo.open() == Window.OK;

		return abrir;	
	}
	
	/**
	 * The dialog works on the object returned by crearCopiaEdicion. The original receives the
	 * edited values through actualizarInformacion only when the dialog returns OK, and then the
	 * detail viewer is reset and the model saved.
	 */
	private void btnEditarDetalleClicked(){
		tltEditarDetalle.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(detDiviSelecionado != null){
					// Copiar la información seleccionada a un nuevo objeto a fin de hacer el manejo de Cancel                 		
					DetalleExterior copiaEdicion =  detDiviSelecionado.crearCopiaEdicion();
					// This sets the owner on the original row, not on the copy given to the
					// dialog.
					detDiviSelecionado.setPropietario(diviExtSeleccionado);
					
					if (abrirDialogoDetalle(copiaEdicion, true)) {
						// copiar al original los valores editados en el diálogo
						detDiviSelecionado.actualizarInformacion(copiaEdicion);
					
						// refrescar el viewer, para que se muestre la información
						// Set again, not only refreshed: the table keeps its rows by hash, which the edit changes.
						tvDetalleExt.setInput(tvDetalleExt.getInput());
						
						((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
					}
					
				}
				else{
					mostrarAdvertencia("No ha seleccionado un detalle");
				}				
			}						
		});
	}

	/**
	 * Deletion needs a selected detail and a confirmation. The view is refreshed and the model
	 * saved only when eliminarDetalle reports true. If it reports false, the selection stays and
	 * nothing is written.
	 */
	private void btnEliminarDetalleClicked(){
		tltEliminarDetalle.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (detDiviSelecionado != null){
					
					if (mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")){
						
						if (diviExtSeleccionado.eliminarDetalle(detDiviSelecionado)){
							// Clearing the field keeps the edit and delete handlers from acting on
							// a row that is no longer in the list.
							detDiviSelecionado =null;
							tvDetalleExt.refresh();
							((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
							
						}				
					}
				}
				else{
					mostrarAdvertencia("No ha seleccionado un detalle");
				}
				
			}						
		});	
		
		
	}
	
	
	/**
	 * A new company is owned by modeloMaster and added to diviExterior only after the dialog
	 * returns OK. The save follows, and then the counter is recomputed with the current filter
	 * text so the totals include the new record.
	 */
	private void bntNuevoDatosSociedad() {
		tltmNuevo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evento) {
				DividendoExterior diviExterior = new DividendoExterior();
				
				diviExterior.setPropietario(modeloMaster);

				if (abrirDialogoSociedad(diviExterior, false)){
					modeloMaster.agregarDiviExterior(diviExterior);
					
					((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);	
					generarAlertaFiltro(txtIdentificacion.getText());
					
				}
								
			}
		});
		
	}
	
	/**
	 * The dialog receives the list returned by getDiviExterior; the ArrayList created first is
	 * replaced by it. The company table is refreshed before the dialog opens, and the result is
	 * true only on OK.
	 */
	private boolean abrirDialogoSociedad(final DividendoExterior modeloDatos, boolean editando) {
		
		List<DividendoExterior> sujetosExistente = new ArrayList<DividendoExterior>();
		sujetosExistente = modeloMaster.getDiviExterior();
		DialogoDatosSociedad dialogo = new DialogoDatosSociedad(getSite(), sujetosExistente, editando);
		dialogo.setModeloDatos(modeloDatos);
		
		dialogo.inicializarModeloValores();
		
		tvExterior.refresh();
		
		// Reads the dialog's model before open() is called, so the value reflects the state after
		// inicializarModeloValores.
		dividendoActual = dialogo.getRetornaModelo();
		
	
		boolean abrir = dialogo.open() == Window.OK;

		return abrir;
	}
	
	/**
	 * Same copy-then-apply scheme as for details. The original company changes only on OK, after
	 * which the company viewer is reset and the model saved. Without a selection, only a warning
	 * is shown.
	 */
	private void btnEditarSociedadClicked() {
		tltmEditar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(diviExtSeleccionado != null){
					DividendoExterior copiaEdicion =  new DividendoExterior();
					
					// Copiar la información seleccionada a un nuevo objeto a fin de hacer el manejo de Cancel                 		
					copiaEdicion = diviExtSeleccionado.crearCopiaEdicion();
					
					// Re-assigns modeloMaster as the owner of the original company, not of the
					// copy being edited.
					diviExtSeleccionado.setPropietario(modeloMaster);
					
					if (abrirDialogoSociedad(copiaEdicion, true)) {
						// copiar al original los valores editados en el diálogo
						diviExtSeleccionado.actualizarInformacion(copiaEdicion);
					
						// refrescar el viewer, para que se muestre la información
						// Set again, not only refreshed: the table keeps its rows by hash, which the edit changes.
						tvExterior.setInput(tvExterior.getInput());
						
						((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
					}
					
				}
				else{
					mostrarAdvertencia("No ha seleccionado un registro de Sociedad");
				}
				
			}

	
		});
		
		
	}
	
	/**
	 * Removes the selected company after confirmation. The selection is cleared, the model saved
	 * and the counter recomputed only when eliminarDiviExterior returns true. With no company
	 * selected, the click does nothing and no warning is shown.
	 */
	private void btneliminarSociedadClicked(){
		tltmEliminar.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if (diviExtSeleccionado != null){
					
					if (mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")){
						
						if (modeloMaster.eliminarDiviExterior(diviExtSeleccionado)){
							diviExtSeleccionado = null;	
							((EditorADI)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);	
							// Passing the current filter text keeps the counter in the same mode,
							// filtered or plain, as the table.
							generarAlertaFiltro(txtIdentificacion.getText());
							
						}				
					}
				}
				
			}
			
		});
	}


	/**
	 * Must be called before createFormContent; otherwise initDataBindings and the handlers would
	 * work on a null model.
	 */
	@Override
	public void setModeloDatos(DividendoMaster modeloDatos) {
		this.modeloMaster = modeloDatos;
	}
	
	/**
	 * Connects both tables to the model. The company table observes the diviExterior list of
	 * modeloMaster, and each column shows one bean property of DividendoExterior. The detail
	 * table's input is a detail list built on the company table's single selection. When another
	 * company is selected, the detail rows switch to that company's detalle list without any
	 * manual setInput.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// observeMaps tracks only the elements the content provider currently knows. Property
		// values update in the cells for the rows being shown.
		IObservableMap[] observeMaps = BeansObservables.observeMaps(
				listContentProvider.getKnownElements(), DividendoExterior.class,
				new String[]{"desTipoIdent", "numeroIdent", "desPaisResid", "desRegFiscal", "utilidadPaisResid", "impuestoPaisResid", "tarifaImpuesto" });
		tvExterior.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		tvExterior.setContentProvider(listContentProvider);
		IObservableList diviExteriorModeloMasterObserveList = BeanProperties
				.list("diviExterior").observe(modeloMaster);
		tvExterior.setInput(diviExteriorModeloMasterObserveList);
		ObservableListContentProvider listContentProviderDetalle = new ObservableListContentProvider();
		IObservableMap[] observeMapsDetalle = BeansObservables.observeMaps(
				listContentProviderDetalle.getKnownElements(), DetalleExterior.class,
				new String[]{"desRelSocEcu", "identSocEcu", "partPersSocResi", "partPerNat", "valorPercibido", "tarifaDeRetencin", "montoRetenido", "desAplicaConvenio" });
		tvDetalleExt.setLabelProvider(new ObservableMapLabelProvider(observeMapsDetalle));
		tvDetalleExt.setContentProvider(listContentProviderDetalle);
		// el detalle sigue a la sociedad seleccionada
		IObservableValue observeSingleSelectionTvExterior = ViewerProperties.singleSelection().observe(tvExterior);
		IObservableList tvExteriorDetalleObserveDetailList = BeanProperties.list(DividendoExterior.class, "detalle", DetalleExterior.class).observeDetail(observeSingleSelectionTvExterior);
		tvDetalleExt.setInput(tvExteriorDetalleObserveDetailList);
		return bindingContext;
	}
	

}
