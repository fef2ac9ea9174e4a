/*
 * Builds an Eclipse Forms editor page that shows the `datosDeclUtil` records of a
 * `DividendoMaster` in a table and lets the user add, edit and delete them through a
 * `DialogoUtilidades` dialog. `setModeloDatos` must run before `createFormContent`, because
 * `initDataBindings` observes the master's list and every handler reads `modeloMaster`. The
 * table's selection listener stores the chosen row in `utilidadSelecc`, and the Editar and
 * Eliminar handlers act on that row. After each accepted change the handlers serialize the whole
 * master through the editor's persistence manager and refresh the viewer. `abrirDialogoUtilidad`
 * decides whether the dialog opens at all, allowing a new record only while the list is empty.
 */
package ec.gob.sri.dimm.adi.ui.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.ui.ConstantesUI;
import ec.gob.sri.dimm.adi.ui.dialogos.DialogoUtilidades;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

import swing2swt.layout.BorderLayout;

/**
 * 
 * Pagina Utilidades.
 *
 *
 */
public class PaginaUtilidades extends PaginaBase<EditorADI> implements VistaModelo<DividendoMaster> {
   
    /**
     * Holds the context returned by `initDataBindings`; no bindings are added to it, since the
     * table is driven by content and label providers instead.
     */
    private DataBindingContext m_bindingContext;
    
    /**
     * Master model supplied through `setModeloDatos`; its `datosDeclUtil` list is the table input
     * and the target of every add, edit and delete.
     */
    private DividendoMaster modeloMaster;
    
    private Table table;
    private ToolItem tltmNuevo;
    private ToolItem tltmEliminar;
    private ToolItem tltmEditarD;
    
    private TableViewer tvUtilidad;
    /**
     * Row last selected in the table, or null when nothing is selected; it is cleared after a
     * successful delete so Editar and Eliminar then do nothing until a new selection.
     */
    private DatosDeclaracionUtil utilidadSelecc;
    private Label lblRegistros;
    /**
     * Same editor passed to the superclass, kept with its concrete type so the delete handler can
     * call `resetModulos` without a cast.
     */
    private EditorADI editorADI;
    
    
    /** atributo editor logica */
    private EditorLogica editorLogica;

    /**
     * 
     * Obtiene editor logica.
     * @return
     */
    public EditorLogica getEditorLogica() {
        return editorLogica;
    }

    /**
     * 
     * Fija editor logica.
     * @param editorLogica
     */
    public void setEditorLogica(EditorLogica editorLogica) {
        this.editorLogica = editorLogica;
    }

    /**
     * Crea una nueva instancia de la clase {@code PaginaUtilidades}
     *
     * @param editor Editor de página.
     * @param id Identificador de página.
     * @param title Título.
     */
    public PaginaUtilidades(
        final EditorADI editor,
        final String id,
        final String title) {
        super(editor, id, title);       
        this.editorADI = editor;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void procesarModeloDatos() {
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createFormContent(IManagedForm managedForm) {
        
        // Delayed reflow postpones layout recalculation while the many widgets below are created.
        managedForm.getForm().setDelayedReflow(true);
        FormToolkit toolkit = managedForm.getToolkit();
        
        ScrolledForm form = managedForm.getForm();
        Composite body = form.getBody();
        toolkit.paintBordersFor(body);

        managedForm.getForm().getBody().setLayout(new ColumnLayout());

        Section sctnDiviBeneficiarios = managedForm.getToolkit().createSection(managedForm.getForm().getBody(), Section.TITLE_BAR);
        managedForm.getToolkit().paintBordersFor(sctnDiviBeneficiarios);
        sctnDiviBeneficiarios.setText("Información de  Utilidades");
        Composite composite = managedForm.getToolkit().createComposite(sctnDiviBeneficiarios, SWT.NONE);
        managedForm.getToolkit().paintBordersFor(composite);
        sctnDiviBeneficiarios.setClient(composite);
        composite.setLayout(new FormLayout());
        
        
        ExpandableComposite xcDatos = managedForm.getToolkit().createExpandableComposite(composite, ExpandableComposite.TITLE_BAR);
        FormData fd_xcDatos = new FormData();
        // Offsets are fixed pixels from the top-left of `composite`, so the expandable area spans
        // x 3 to 1187 and y 3 to 250 whatever the window size.
        fd_xcDatos.right = new FormAttachment(0, 1187);
        fd_xcDatos.bottom = new FormAttachment(0, 250);
        fd_xcDatos.top = new FormAttachment(0, 3);
        fd_xcDatos.left = new FormAttachment(0, 3);
        xcDatos.setLayoutData(fd_xcDatos);
        managedForm.getToolkit().paintBordersFor(xcDatos);
        xcDatos.setText("Datos Utilidades");
        xcDatos.setExpanded(true);
        
        
        Composite cDividendo = managedForm.getToolkit().createComposite(xcDatos, SWT.NONE);
        xcDatos.setClient(cDividendo);
        managedForm.getToolkit().paintBordersFor(cDividendo);
        cDividendo.setLayout(new BorderLayout(0, 0));
        
        // FULL_SELECTION lets a click anywhere on a row select the whole record, which is what the
        // selection listener reads.
        tvUtilidad = new TableViewer(cDividendo, SWT.BORDER | SWT.FULL_SELECTION);
        tvUtilidad.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent evento) {
                
                // Every selection change overwrites the stored row, including with whatever the
                // helper returns for an empty selection; `generarAlFiltroDis` has an empty body.
                utilidadSelecc = (DatosDeclaracionUtil) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(evento);
                generarAlFiltroDis();
            }
        });
        table = tvUtilidad.getTable();
        table.setHeaderVisible(true);
        managedForm.getToolkit().paintBordersFor(table);
        
        // Column order must match the property array in `initDataBindings`, because the
        // `ObservableMapLabelProvider` fills column i from map i; reordering one without the other
        // shows values under the wrong header.
        TableColumn tblclUtilidadEjerAnt = new TableColumn(table, SWT.NONE);
        tblclUtilidadEjerAnt.setWidth(114);
        tblclUtilidadEjerAnt.setText("U. Ejerc. Informado");
        
        TableColumn tblclmutilAnteriores = new TableColumn(table, SWT.NONE);
        tblclmutilAnteriores.setWidth(137);
        tblclmutilAnteriores.setText("U. Dist. Ejerc. Inf.");
        
        TableColumn tblclmnutilDistEjerAntPInfor = new TableColumn(table, SWT.NONE);
        tblclmnutilDistEjerAntPInfor.setWidth(134);
        tblclmnutilDistEjerAntPInfor.setText("U. Ejerc. Inf. reinv. con der. reduc.IR");
      
        
        TableColumn tblclUtilPagAnticipado = new TableColumn(table, SWT.NONE);
        tblclUtilPagAnticipado.setWidth(106);
        tblclUtilPagAnticipado.setText("U. Ejerc. Inf. reinv. sin der. reduc.IR");
        
        
        TableColumn tblclmnUtilRConDReduccion = new TableColumn(table, SWT.NONE);
        tblclmnUtilRConDReduccion.setWidth(163);
        tblclmnUtilRConDReduccion.setText("U. Dist. por Antic.");
        
        TableColumn tblclmnUtilrSinDer = new TableColumn(table, SWT.NONE);
        tblclmnUtilrSinDer.setWidth(159);
        tblclmnUtilrSinDer.setText("U. No Dist. Ejerc. Inf.");
        
        TableColumn tblclmnUtildisEjeAnt = new TableColumn(table, SWT.NONE);
        tblclmnUtildisEjeAnt.setWidth(162);
        tblclmnUtildisEjeAnt.setText("U. Ejerc. Ant. Pend. Dist.");
        
        TableColumn tblclmnTotalUtilDist = new TableColumn(table, SWT.NONE);
        tblclmnTotalUtilDist.setWidth(190);
        tblclmnTotalUtilDist.setText("U. Dist. Ejerc. Anter.");
        
        Composite cCabecera = managedForm.getToolkit().createComposite(cDividendo, SWT.NONE);
        cCabecera.setLayoutData(BorderLayout.NORTH);
        managedForm.getToolkit().paintBordersFor(cCabecera);
        // Five grid columns, with the toolbar spanning all five so it occupies the whole header
        // row.
        GridLayout gl_cCabecera = new GridLayout(5, false);
        gl_cCabecera.marginWidth = 0;
        gl_cCabecera.verticalSpacing = 1;
        cCabecera.setLayout(gl_cCabecera);
        
        ToolBar toolBar = new ToolBar(cCabecera, SWT.FLAT | SWT.RIGHT);
        GridData gd_toolBar = new GridData(SWT.LEFT, SWT.FILL
                , false, false, 5, 1);
        gd_toolBar.widthHint = 300;
        toolBar.setLayoutData(gd_toolBar);
        managedForm.getToolkit().adapt(toolBar);
        managedForm.getToolkit().paintBordersFor(toolBar);
        
        tltmNuevo = new ToolItem(toolBar, SWT.NONE);
        tltmNuevo.setText("Nuevo");
        
        tltmEditarD = new ToolItem(toolBar, SWT.NONE);
        tltmEditarD.setText("Editar");
        
        tltmEliminar = new ToolItem(toolBar, SWT.NONE);
        tltmEliminar.setText("Eliminar");
        
        Composite cRegistros = new Composite(cDividendo, SWT.NONE);
        cRegistros.setLayoutData(BorderLayout.SOUTH);
        managedForm.getToolkit().adapt(cRegistros);
        managedForm.getToolkit().paintBordersFor(cRegistros);
        cRegistros.setLayout(new GridLayout(1, false));
        
        lblRegistros = new Label(cRegistros, SWT.NONE);
        GridData gd_lblRegistros = new GridData(SWT.LEFT, SWT.CENTER, false
                , false, 1, 1);
        gd_lblRegistros.widthHint = 500;
        lblRegistros.setLayoutData(gd_lblRegistros);
        managedForm.getToolkit().adapt(lblRegistros, true, true);
      
       
        // Bindings are created only after `tvUtilidad` exists, since `initDataBindings` sets its
        // providers and input; `modeloMaster` must already be set here.
        m_bindingContext = initDataBindings();
        
        // `btnBuscarClicked`, `btnNuevoDistibu`, `btnEditarDatosDistribucion` and
        // `btnEliminarDistribucion` have empty bodies, so listeners are attached only to the
        // Nuevo, Editar and Eliminar items.
        btnBuscarClicked();
        bntNuevoDatosUtilidad();
        btnEditarDatosUtilidad();
        btnEliminarDividendo();
        btnNuevoDistibu();
        btnEditarDatosDistribucion();
        btnEliminarDistribucion();
        
    }
    
    /**
     * With an empty or null filter text the label uses the normal colour and shows the total.
     * Otherwise it uses the filter colour and compares visible rows with the total, e.g. 1 visible
     * of 3 gives "Número de registros filtrados: 1, de un total de 3 Dividendo(s)".
     */
    private void generarAlertaFiltro(String textoFiltro) {
        if (StringUtil.isNullOrEmpty(textoFiltro)) {
            this.lblRegistros.setForeground(ConstantesUI.COLOR_FOREGROUND);
            this.lblRegistros.setText(String.format("Total Registros: %d %s", modeloMaster.getDatosDeclUtil().size(), "Dividendo(s)"));
            this.tvUtilidad.refresh();
        } else {
            this.lblRegistros.setForeground(ConstantesUI.COLOR_FILTRO);
            this.lblRegistros.setText(String.format("Número de registros filtrados: %d, de un total de %d %s",
                    this.tvUtilidad.getTable().getItemCount(), this.modeloMaster.getDatosDeclUtil().size(), "Dividendo(s)"));
            this.tvUtilidad.refresh();
        }
    }
    
    private void generarAlFiltroDis() {
        
    }
    
    private void btnBuscarClicked() {
        
    }
    
    private void btnEditarDatosUtilidad() {
        this.tltmEditarD.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evento) {
                // Without a selected row there is nothing to edit, so the click is ignored.
                if (utilidadSelecc == null) {
                    return;
                }
                // The dialog edits a copy, so cancelling leaves the stored record untouched; the
                // copy is applied only when the dialog returns OK.
                DatosDeclaracionUtil copiaEdicion = utilidadSelecc.crearCopiaEdicion();
                // The owner is set on the selected record, not on the copy handed to the dialog.
                utilidadSelecc.setPropietario(modeloMaster);
                // Passing true marks an edit, which lets `abrirDialogoUtilidad` open the dialog
                // even though the list already holds records.
                if(abrirDialogoUtilidad(copiaEdicion, Boolean.TRUE.booleanValue())){
                    utilidadSelecc.actualizarInformacion(copiaEdicion);
                    ((EditorADI) getEditor())
                    .obtenerAdministradorPersistencia()
                    .serializarObjeto(modeloMaster);
                    tvUtilidad.refresh();
                }
            }
        });
    }
    
    private void btnEliminarDividendo() {
        this.tltmEliminar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evento) {
                
                // Short-circuit order matters: confirmation is asked only when a row is selected,
                // removal happens only if confirmed, and persistence runs only if
                // `eliminarUtilidad` reports success.
                if (utilidadSelecc != null 
                    && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")
                    && modeloMaster.eliminarUtilidad(utilidadSelecc)) {
                    utilidadSelecc = null;
                    ((EditorADI) getEditor())
                    .obtenerAdministradorPersistencia()
                    .serializarObjeto(modeloMaster);
                    // limpiamos todo si la lista esta vacia
                    if (modeloMaster.getDatosDeclUtil().size() <= 0) {
                        // Once the last record is gone, the master list is reset and the editor's
                        // modules are reset as well.
                        modeloMaster.setearLista();
                        editorADI.resetModulos();
                    }
                    tvUtilidad.refresh();
                }
            }
        });
    }
    
    private void bntNuevoDatosUtilidad() {
        this.tltmNuevo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evento) {
                // The owner is set before the dialog opens, and the record is added to the master
                // only when the dialog returns OK.
                DatosDeclaracionUtil utilidades = new DatosDeclaracionUtil();
                utilidades.setPropietario(modeloMaster);
                // With `editando` false the dialog opens only while the list is empty; otherwise
                // the method returns false and the click has no effect.
                if (abrirDialogoUtilidad(utilidades, false)) {
                    modeloMaster.agregarUtilidad(utilidades);
                    ((EditorADI) getEditor())
                    .obtenerAdministradorPersistencia()
                    .serializarObjeto(modeloMaster);
                    tvUtilidad.refresh();
                }
                
            }
        });
    }
    
    /**
     * 
     * Abre el dialogo de utilidades; solo se permite un registro nuevo
     * cuando la lista esta vacia, o la edicion del existente.
     * */
    private boolean abrirDialogoUtilidad(DatosDeclaracionUtil modeloDatos, boolean editando) {
        
        boolean abrir = false;
        // `!Inicializar || cerrado` reduces to "list empty or editing". With one record and a new
        // entry, `Inicializar` is true and `cerrado` is false, so no dialog opens; with one record
        // and editing, `cerrado` is true and it opens; with zero records it always opens.
        boolean Inicializar = modeloMaster.getDatosDeclUtil().size() > 0;
        boolean cerrado = modeloMaster.getDatosDeclUtil().size() <= 0 || editando;
        if (!Inicializar || cerrado) {
            // The dialog receives an empty list as its existing records.
            List<DatosDeclaracionUtil> utilidadExistente = new ArrayList<DatosDeclaracionUtil>();
            
            DialogoUtilidades dialogo = new DialogoUtilidades(getSite(), utilidadExistente, modeloMaster, editando);
                
                // The model must be set before `inicializarModeloValores` so the dialog
                // initializes from this record.
                dialogo.setModeloDatos(modeloDatos);
                dialogo.inicializarModeloValores();
           tvUtilidad.refresh();
            // True only when the user closes the dialog with OK; cancel or close yields false and
            // callers change nothing.
            abrir = dialogo.open() == Window.OK;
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
        // Only stores the reference; it has to be called before `createFormContent`, which binds
        // the table to this object.
        this.modeloMaster = modeloDatos;
    }

    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
        // Each string names a bean property of `DatosDeclaracionUtil`; map i supplies the text of
        // table column i for every element the content provider has seen.
        IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(), DatosDeclaracionUtil.class,
                new String[]{"utilidadEjer", "utiDistrDistinta", "utiReinvertidaConDer", "utiReinvertidaSinDer", "utiPagadaAnticipada",
                "utiNoDistriEjerAnt", "utiNoDistrAnteInformado", "utiDistrAnterior" });
        tvUtilidad.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
        tvUtilidad.setContentProvider(listContentProvider);
        
        // The viewer reads the master's list through this observable, and the handlers still call
        // `refresh` after each change to redraw the rows.
        IObservableList datosDeclUtilModeloMasterObserveList = BeanProperties.list("datosDeclUtil").observe(modeloMaster);
        tvUtilidad.setInput(datosDeclUtilModeloMasterObserveList);
        return bindingContext;
    }
    
}
