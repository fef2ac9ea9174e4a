/*
 * Shows the accionistas of a DividendoMaster in a table bound to the master's "accionistas" list.
 * A search box narrows the rows by identification, and toolbar items add, edit and delete rows.
 * setModeloDatos must supply the master before createFormContent runs, because the bindings and
 * the record count label both read it. Add and edit go through a DialogoAccionistas, and a result
 * is kept only when the dialog ends with OK and the participation check against 100 passes. Each
 * accepted change or deletion is then serialized through the editor's persistence manager, and the
 * selection listener feeds the one selected-row field that edit and delete read.
 */
package ec.gob.sri.dimm.adi.ui.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;
import ec.gob.sri.dimm.adi.ui.ConstantesUI;
import ec.gob.sri.dimm.adi.ui.dialogos.DialogoAccionistas;
import ec.gob.sri.dimm.adi.ui.dialogos.filtros.IdentificacionAccionista;
import ec.gob.sri.dimm.adi.ui.editores.EditorADI;
import ec.gob.sri.dimm.adi.ui.editores.EditorLogica;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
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

public class PaginaAccionistas extends PaginaBase<EditorADI> implements VistaModelo<DividendoMaster> {
    /**
     * getEditor returns this field, so setEditor changes which editor the handlers use to reach
     * the persistence manager.
     */
    private EditorADI editor;
	private DataBindingContext m_bindingContext;

	private DividendoMaster modeloMaster;
	private Table table;
	private ToolItem tltmNuevo;
	private ToolItem tltmEliminar;
	private ToolItem tltmEditarD;
	private Text txtIdentificacio;
	private Button btnBuscar;
	private TableViewer tvUtilidad;
	/**
	 * Row last reported by the table's selection listener; it is null until a row is selected and
	 * again after a successful delete, and edit and delete do nothing while it is null.
	 */
	private Accionista accioSelecc;
	private Label lblRegistros;
	private IdentificacionAccionista filtroAccionistas;
	private EditorLogica editorLogica;

	public void setEditorLogica(EditorLogica editorLogica) {
		this.editorLogica = editorLogica;
	}

	public PaginaAccionistas(final EditorADI editor, final String id, final String title) {
		super(editor, id, title);
		this.editor = editor;

	}

	/**
	 * @return the filtroDividendos
	 */
	public IdentificacionAccionista getFiltroDividendos() {
		return this.filtroAccionistas;
	}

	/**
	 * @param filtroDividendos the filtroDividendos to set
	 */
	public void setFiltroDividendos(final IdentificacionAccionista filtroDividendos) {
		this.filtroAccionistas = filtroDividendos;
	}

	@Override
	public void procesarModeloDatos() {

	}

	@Override
	public EditorADI getEditor() {
		return editor;
	}

	public void setEditor(EditorADI editor) {
		this.editor = editor;
	}

	@Override
    protected void createFormContent(final IManagedForm managedForm) {
        // Reflow is delayed while the widgets below are created; the body's ColumnLayout holds the
        // single titled section.
        managedForm.getForm().setDelayedReflow(true);
        FormToolkit toolkit = managedForm.getToolkit();
        final ScrolledForm form = managedForm.getForm();
        final Composite body = form.getBody();
        toolkit.paintBordersFor(body);
        managedForm.getForm().getBody().setLayout(new ColumnLayout());

        Section sctnDiviBeneficiarios = managedForm.getToolkit().createSection(managedForm.getForm().getBody(),
                Section.TITLE_BAR);
        managedForm.getToolkit().paintBordersFor(sctnDiviBeneficiarios);
        sctnDiviBeneficiarios.setText(" Detalle de los Accionistas, Partícipes o Beneficiarios");

        final Composite composite = managedForm.getToolkit().createComposite(sctnDiviBeneficiarios, SWT.NONE);
        managedForm.getToolkit().paintBordersFor(composite);
        sctnDiviBeneficiarios.setClient(composite);
        composite.setLayout(new FormLayout());

        ExpandableComposite xcDatos = managedForm.getToolkit().createExpandableComposite(composite,
                ExpandableComposite.TITLE_BAR);
        FormData fd_xcDatos = new FormData();
        // The data area is pinned to fixed pixel offsets from the top-left of the section client,
        // 3 to 528 across and 3 to 250 down, so it keeps that size whatever the editor size.
        fd_xcDatos.right = new FormAttachment(0, 528);
        fd_xcDatos.bottom = new FormAttachment(0, 250);
        fd_xcDatos.top = new FormAttachment(0, 3);
        fd_xcDatos.left = new FormAttachment(0, 3);
        xcDatos.setLayoutData(fd_xcDatos);
        managedForm.getToolkit().paintBordersFor(xcDatos);
        xcDatos.setText("Datos Accionistas");
        xcDatos.setExpanded(true);

        Composite cDividendo = managedForm.getToolkit().createComposite(xcDatos, SWT.NONE);
        xcDatos.setClient(cDividendo);
        managedForm.getToolkit().paintBordersFor(cDividendo);
        cDividendo.setLayout(new BorderLayout(0, 0));

        tvUtilidad = new TableViewer(cDividendo, SWT.BORDER | SWT.FULL_SELECTION);
        // The filter is recreated here with an empty search text, replacing any filter passed
        // earlier to setFiltroDividendos. It is added before initDataBindings sets the input.
        filtroAccionistas = new IdentificacionAccionista();
        filtroAccionistas.setSearchText("");
        tvUtilidad.addFilter(filtroAccionistas);
        tvUtilidad.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(final SelectionChangedEvent event) {
                // Stores the selected accionista for edit and delete; only a non-null selection
                // resets the count label.
                accioSelecc = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                generarAlFiltroAcc();
            }
        });
        table = tvUtilidad.getTable();
        table.setHeaderVisible(true);
        managedForm.getToolkit().paintBordersFor(table);

        // The four columns follow the order of the four property names mapped in initDataBindings.
        TableColumn tblclIdentificacion = new TableColumn(table, SWT.NONE);
        tblclIdentificacion.setWidth(125);
        tblclIdentificacion.setText("Tipo Identificación");

        TableColumn tblclnumeroIdentifi = new TableColumn(table, SWT.NONE);
        tblclnumeroIdentifi.setWidth(120);
        tblclnumeroIdentifi.setText("No. Identificación");

        TableColumn tblcTipoPersona = new TableColumn(table, SWT.NONE);
        tblcTipoPersona.setWidth(145);
        tblcTipoPersona.setText("Tipo Pers. con " + "Id. Ext.");

        TableColumn tblcPorcentaje = new TableColumn(table, SWT.NONE);
        tblcPorcentaje.setWidth(109);
        tblcPorcentaje.setText("Porcentaje Part.");

        Composite cCabecera = managedForm.getToolkit().createComposite(cDividendo, SWT.NONE);
        cCabecera.setLayoutData(BorderLayout.NORTH);
        managedForm.getToolkit().paintBordersFor(cCabecera);
        // Ten grid cells, filled in order by the toolbar spanning five, the identification label,
        // the text field, the search button and two empty labels.
        GridLayout gl_cCabecera = new GridLayout(10, false);
        gl_cCabecera.marginWidth = 0;
        gl_cCabecera.verticalSpacing = 1;
        cCabecera.setLayout(gl_cCabecera);

        ToolBar toolBar = new ToolBar(cCabecera, SWT.FLAT | SWT.RIGHT);
        GridData gd_toolBar = new GridData(SWT.LEFT, SWT.FILL, false, false, 5, 1);
        gd_toolBar.widthHint = 193;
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
        GridData gdlblNIdentifi = new GridData(131072, SWT.CENTER, false, false, 1, 1);
        gdlblNIdentifi.widthHint = 121;
        lblNIdentifica.setLayoutData(gdlblNIdentifi);
        managedForm.getToolkit().adapt(lblNIdentifica, true, true);
        lblNIdentifica.setText("No. Identificación");

        txtIdentificacio = new Text(cCabecera, SWT.BORDER);
        GridData gd_txtIdentificacio = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_txtIdentificacio.widthHint = 111;
        txtIdentificacio.setLayoutData(gd_txtIdentificacio);
        // At most 13 characters can be typed for the identification being searched.
        txtIdentificacio.setTextLimit(13);

        btnBuscar = new Button(cCabecera, SWT.NONE);
        // This listener only refreshes the viewer; btnBuscarClicked adds a second listener on the
        // same button that also copies the search text and updates the count label.
        btnBuscar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent evento) {
                tvUtilidad.refresh();
            }
        });

        btnBuscar.setImage(ResourceManager.getPluginImage("ec.gob.sri.dimm.adi.ui", "iconos/search.png"));
        managedForm.getToolkit().adapt(btnBuscar, true, true);
        new Label(cCabecera, SWT.NONE);
        new Label(cCabecera, SWT.NONE);

        // The count label sits below the table in its own one-column grid; its text comes only
        // from the two count methods.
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

        // Bindings are set up once the viewer exists, and the handler methods after it attach
        // listeners to widgets created above.
        m_bindingContext = initDataBindings();
        btnBuscarClicked();
        bntNuevoDatosUtilidad();
        btnEditarDatosUtilidad();
        btnEliminarDividendo();
        btnNuevoDistibu();
        btnEditarDatosDistribucion();
        btnEliminarDistribucion();
    }

    /**
     * Genera datos de los registros encontrados.
     *
     * @param textoFiltro
     */
    private void generarAlertaFiltro(final String textoFiltro) {
        // Null or empty text counts as no filter and shows the plain total in the normal color.
        // Any other text switches to the filter color and reports the viewer's item count, which
        // callers refresh first so it reflects the filter. For example, 2 matching rows out of 5
        // give "Número de registros filtrados: 2, de un total de 5 Accionista(s)".
        if (StringUtil.isNullOrEmpty(textoFiltro)) {
            lblRegistros.setForeground(ConstantesUI.COLOR_FOREGROUND);
            lblRegistros.setText(String.format("Total Registros: %d %s", modeloMaster.getAccionistas().size(),
                    "Accionistas(s)"));
            tvUtilidad.refresh();
        } else {
            lblRegistros.setForeground(ConstantesUI.COLOR_FILTRO);
            lblRegistros.setText(String.format("Número de registros filtrados: %d, de un total de %d %s", tvUtilidad
                    .getTable().getItemCount(), modeloMaster.getAccionistas().size(), "Accionista(s)"));
            tvUtilidad.refresh();
        }
    }

    /**
     * Muestra el total de registros cuando hay un accionista seleccionado.
     */
    private void generarAlFiltroAcc() {
        // With no selection, the label keeps whatever the last search or change wrote.
        if (accioSelecc != null) {
            lblRegistros.setForeground(ConstantesUI.COLOR_FOREGROUND);
            lblRegistros.setText(String.format("Total Registros: %d %s", modeloMaster.getAccionistas().size(),
                    "Accionista(s)"));
        }
    }

	private void btnBuscarClicked() {

		btnBuscar.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {

				// The search text is copied from the field before refreshing, and the label is
				// written after the refresh so getItemCount sees the filtered rows.
				filtroAccionistas.setSearchText(txtIdentificacio.getText());
				tvUtilidad.refresh();
				generarAlertaFiltro(txtIdentificacio.getText());
			}
		});

	}

    private void btnEditarDatosUtilidad() {
        tltmEditarD.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent evento) {
                if (accioSelecc == null) {
                    return;
                }
                // The dialog edits a copy, so a cancel or a failed percentage check leaves the
                // selected row untouched; only actualizarInformacion puts the accepted values onto
                // it.
                Accionista copiaEdicion = accioSelecc.crearCopiaEdicion();
                accioSelecc.setPropietario(modeloMaster);

                if (abrirDialogoAccionista(copiaEdicion, true)) {
                    // The copy's new percentage is passed with the row's current one. A result of
                    // exactly 100 is accepted, while anything above it, such as 100.01, shows an
                    // error and saves nothing.
                    if (modeloMaster.obtenerSumaPor(copiaEdicion.getPorcentajePar(),
                            accioSelecc.getPorcentajePar()) <= 100) {
                        accioSelecc.actualizarInformacion(copiaEdicion);
                        // Serialized after the original row is updated, so the saved master holds
                        // the accepted values.
                        getEditor().obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
                    } else {
                        mostrarError("El porcentaje debe ser máximo 100.00%");
                    }
                    // Refreshes whether the change was applied or rejected.
                    // Set again, not only refreshed: the table keeps its rows by hash, which the edit changes.
                    tvUtilidad.setInput(tvUtilidad.getInput());
                }
            }
        });
    }

	private void btnEliminarDividendo() {
		tltmEliminar.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent evento) {

				boolean eliminarAcc;

				if (accioSelecc != null) {
					// Deletion needs the user's confirmation, and the steps below run only if
					// eliminarAccionista reports that the row was removed.
					eliminarAcc = mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?");
					if (eliminarAcc) {
						boolean bienEliminada = modeloMaster.eliminarAccionista(accioSelecc);
						if (bienEliminada) {
							// Clearing the selection stops edit and delete from acting on the
							// removed row; the label is then recounted with the current search
							// text.
							accioSelecc = null;
							getEditor().obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
							generarAlertaFiltro(txtIdentificacio.getText());
							tvUtilidad.refresh();
						}
					}
				}
			}

		});

	}

    private void bntNuevoDatosUtilidad() {
        tltmNuevo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent evento) {
                // The new row gets its owner before the dialog opens, and the dialog is told it is
                // not editing.
                Accionista accionista = new Accionista();
                accionista.setPropietario(modeloMaster);

                if (abrirDialogoAccionista(accionista, false)) {
                    // "0" stands as the previous percentage, since a new row has no earlier share.
                    // The row is added, saved and recounted only when the result stays at or below
                    // 100.
                    if (modeloMaster.obtenerSumaPor(accionista.getPorcentajePar(), "0") <= 100) {

                        modeloMaster.agregaraAccionista(accionista);

                        getEditor().obtenerAdministradorPersistencia().serializarObjeto(modeloMaster);
                        generarAlertaFiltro(txtIdentificacio.getText());
                    } else {
                        mostrarError("El porcentaje debe ser máximo 100.00%");
                    }
                    tvUtilidad.refresh();

                }

            }
        });
    }

	/**
	 * Abre el dialogo de accionistas y devuelve si se acepto.
	 *
	 * @param modeloDatos
	 * @param editando
	 */
	private boolean abrirDialogoAccionista(final Accionista modeloDatos, final boolean editando) {
		List<Accionista> accionistaExistente = new ArrayList<>();
		// The list returned by getAccionistas goes straight to the dialog together with the
		// editing flag and the master.
		accionistaExistente = modeloMaster.getAccionistas();
		DialogoAccionistas dialogo = new DialogoAccionistas(getSite(), accionistaExistente, editando, modeloMaster);
		dialogo.setModeloDatos(modeloDatos);
		dialogo.inicializarModeloValores();
		tvUtilidad.refresh();
		// Returns true only when the dialog closes with Window.OK, so a cancel or a closed window
		// gives false. The viewer is refreshed before and after the modal open.
		final boolean abrir = dialogo.open() == Window.OK;
		tvUtilidad.refresh();
		return abrir;
	}

	/**
	 * Función que permite abrir la ventana del dialogo Agregar y Editar
	 *
	 * @param modeloDatos
	 * @param editando validación si es nuevo o edición del dato
	 * @return
	 */
    private boolean validaPorcentajeSuma(final Accionista modeloDatos, final boolean editando) {

        final boolean abrir;
        // Opens the dialog only when the informant's identification type is "R", and here it gives
        // the dialog an empty list of existing accionistas. Any other type shows a warning and
        // returns false without opening it.
        if ("R".equals(modeloMaster.getDatosDeclaAdi().getTipoIdentificacion())) {
            List<Accionista> accionistaExistente = new ArrayList<>();
            DialogoAccionistas dialogo = new DialogoAccionistas(getSite(), accionistaExistente, editando, modeloMaster);
            dialogo.setModeloDatos(modeloDatos);
            dialogo.inicializarModeloValores();
            tvUtilidad.refresh();
            abrir = dialogo.open() == Window.OK;
        } else {
            mostrarAdvertencia("No se permiten ingresos por que el tipo de " + "Id. del informante no es un RUC.");
            abrir = false;
        }
        return abrir;
    }

	private void btnNuevoDistibu() {

	}

	private void btnEliminarDistribucion() {

	}

	private void btnEditarDatosDistribucion() {

	}

    @Override
    public void setModeloDatos(DividendoMaster modeloDatos) {

        // Must be called before createFormContent; the table binds to this master's list at that
        // point, and a later call does not rebind it.
        this.modeloMaster = modeloDatos;
    }

    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
        // Cell text comes from four Accionista properties, observed for every element the content
        // provider knows, and the array order gives the column order.
        IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(),
                Accionista.class, new String[] { "desTipoDeRepresen", "numeroIdRepresentante", "desTipoPersona",
                        "porcentajePar" });
        tvUtilidad.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
        tvUtilidad.setContentProvider(listContentProvider);
        // The input is the "accionistas" property of the master held at this moment, observed as a
        // list, so rows follow the changes that list reports.
        IObservableList accionistasModeloMasterObserveList = BeanProperties.list("accionistas")
                .observe(modeloMaster);
        tvUtilidad.setInput(accionistasModeloMasterObserveList);

        // The returned context holds no bindings; the viewer wiring above is done directly.
        return bindingContext;
    }

}
