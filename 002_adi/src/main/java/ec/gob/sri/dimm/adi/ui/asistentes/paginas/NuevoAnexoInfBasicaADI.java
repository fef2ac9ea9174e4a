/*
 * Wizard page that collects the reporting year and the informant's type, identification type,
 * identification number and name for a new dividends annex. The data model must be given through
 * setModeloDatos, and inicializarModeloValores must run before createControl, because the option
 * lists are loaded from the model and the combos and bindings read both objects. Combo selections
 * are copied into the declaration data by selection listeners, while the two text fields are bound
 * to it through JFace data binding. Choosing an informant type reloads the identification-type
 * options, and a validation listener on the declaration data links its property changes to this
 * page.
 */
package ec.gob.sri.dimm.adi.ui.asistentes.paginas;

import ec.gob.sri.dimm.adi.modelo.obj.asistente.InfBasicaNuevoAxeAdi;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.valores.ModeloValoresPeriodo;
import ec.gob.sri.dimm.adi.modelo.util.Validador;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloPaginaAsistente;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/** Pagina para ingresar el periodo informado y los datos del informante del anexo */
public class NuevoAnexoInfBasicaADI extends PaginaAsistente implements VistaModelo<InfBasicaNuevoAxeAdi>, VistaValoresPropios {
    /**
     * Built at the end of createControl; null before that.
     */
    private DataBindingContext mbindingContext;
    /**
     * Set through setModeloDatos; its declaration data receives every value entered on this page.
     */
    private InfBasicaNuevoAxeAdi modeloDatos;
    /**
     * Source of the combo option lists; created in inicializarModeloValores, which has to run
     * before createControl because initDataBindings observes this object.
     */
    private ModeloValoresPeriodo modeloValores;

    private ComboViewer cvAnio;
    private ComboViewer cvMes;
    private ComboViewer cvTipoIdentificacion;
    private ComboViewer cvTipoInformante;

    private Text txtRazonSocial;

    public DataBindingContext getMbindingContext() {
        return mbindingContext;
    }

    public void setMbindingContext(DataBindingContext mbindingContext) {
        this.mbindingContext = mbindingContext;
    }

    Validador validador;
    private Label lbRazonSocial;
    private Text txtIdentificacion;
    private Composite cDatosInformante_1;

    /**
     * setDescription and setTitle run after super, so they replace the description and title
     * passed to it.
     */
    public NuevoAnexoInfBasicaADI() {
        super("NuevoAnexoSeleccionPeriodo", "Periodo de declaración", "Seleccione el año y el mes para continuar.");
        validador = new Validador();
        setDescription("Ingrese los datos del Informante");
        setTitle("Anexo de Dividendos");
    }

    /**
     * Reads the informant type already stored in the declaration data, so modeloDatos must be set
     * first; passing it to cargaTipo loads the identification types for that type before the page
     * is shown.
     */
    @Override
    public void inicializarModeloValores() {
        modeloValores = new ModeloValoresPeriodo();
        modeloValores.cargarAnios();
        modeloValores.cargarMeses();
        modeloValores.cargaTipo(modeloDatos.getDatosDeclaracionaAdi().getTipoDeInformante());
        // Passes a fixed argument rather than a value taken from the model.
        modeloValores.cargaTipoSociedad("DATO");
        modeloValores.cargaTipoInformante();
    }

    /**
     * Builds the year and month row, then the informant block, whose widgets are split across
     * twoPart and treePart; data binding is set up last, once every viewer and text field exists.
     */
    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout(1, false));

        Label lblPeriodoDeDeclaracin = new Label(container, SWT.NONE);
        lblPeriodoDeDeclaracin.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
        lblPeriodoDeDeclaracin.setText("Período Informado");

        Composite cPeriodoDeclaracion = new Composite(container, SWT.NONE);
        GridData gdcPeriodoDeclaracion = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gdcPeriodoDeclaracion.widthHint = 598;
        gdcPeriodoDeclaracion.heightHint = 64;
        cPeriodoDeclaracion.setLayoutData(gdcPeriodoDeclaracion);

        GridLayout glcPeriodoDeclaracion = new GridLayout(2, false);
        cPeriodoDeclaracion.setLayout(glcPeriodoDeclaracion);

        Label lblAo = new Label(cPeriodoDeclaracion, SWT.NONE);
        GridData gdlblAo = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
        gdlblAo.widthHint = 240;
        lblAo.setLayoutData(gdlblAo);
        lblAo.setText("Año:");

        cvAnio = new ComboViewer(cPeriodoDeclaracion, SWT.READ_ONLY);
        cvAnio.addSelectionChangedListener(new ISelectionChangedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Both the entry's value and its display name are stored, so the declaration keeps
                // the code and the text shown for the year.
                ElementoNombreValor<String> anio = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                modeloDatos.getDatosDeclaracionaAdi().setAnio(anio.getValor());
                modeloDatos.getDatosDeclaracionaAdi().setDescripcionAnio(anio.getNombre());
            }
        });

        Combo cboAnio = cvAnio.getCombo();
        cboAnio.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

        Label lblMes = new Label(cPeriodoDeclaracion, SWT.NONE);
        GridData gdlblMes = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdlblMes.widthHint = 140;
        lblMes.setLayoutData(gdlblMes);
        lblMes.setText("Mes:");
        // The month label and combo are hidden with setVisible only; without GridData.exclude they
        // still take their cells in the two-column grid.
        lblMes.setVisible(false);

        cvMes = new ComboViewer(cPeriodoDeclaracion, SWT.READ_ONLY);
        cvMes.addSelectionChangedListener(new ISelectionChangedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                ElementoNombreValor<String> mese = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                modeloDatos.getDatosDeclaracionaAdi().setMes(mese.getValor());
                modeloDatos.getDatosDeclaracionaAdi().setDescripcionMes(mese.getNombre());
            }
        });
        Combo cboMes = cvMes.getCombo();
        cboMes.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        cboMes.setVisible(false);
        GridData gdbtnAnticipado = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdbtnAnticipado.widthHint = 310;
        Label lblDatosDelInformante = new Label(container, SWT.NONE);
        GridData gdlblDatosDelInformante = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdlblDatosDelInformante.verticalIndent = 10;
        lblDatosDelInformante.setLayoutData(gdlblDatosDelInformante);
        lblDatosDelInformante.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
        lblDatosDelInformante.setText("Datos del Informante");

        // Its layout data and two-column layout are assigned inside twoPart rather than here; the
        // grid is computed when the page is laid out, after all children exist.
        cDatosInformante_1 = new Composite(container, SWT.NONE);
        GridData gd_cDatosInformante_1 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_cDatosInformante_1.widthHint = 621;
        gd_cDatosInformante_1.heightHint = 217;

        Label lblTipoDe = new Label(cDatosInformante_1, SWT.NONE);
        GridData gd_lblTipoDe = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lblTipoDe.widthHint = 240;
        lblTipoDe.setLayoutData(gd_lblTipoDe);
        lblTipoDe.setText("Tipo de Informante:");

        // Created before twoPart, which attaches its listener and layout data.
        cvTipoInformante = new ComboViewer(cDatosInformante_1, SWT.READ_ONLY);
        // twoPart must run before treePart: it creates cvTipoIdentificacion, whose combo treePart
        // lays out.
        twoPart(cDatosInformante_1, gd_cDatosInformante_1);
        treePart(cDatosInformante_1, gd_cDatosInformante_1);

        // Must come after twoPart and treePart, since the bindings reference every viewer and both
        // text fields.
        mbindingContext = initDataBindings();
    }

    /**
     * Wires the informant-type combo, sets the informant composite's layout and creates the
     * identification-type viewer with its listener.
     */
    protected void twoPart(Composite cDatosInformante, GridData gdcDatosInformante) {
        cvTipoInformante.addSelectionChangedListener(new ISelectionChangedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                ElementoNombreValor<String> tipoIdInformante = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                // When no entry is obtained, the declaration data keeps its previous informant
                // type.
                if (tipoIdInformante != null) {
                    modeloDatos.getDatosDeclaracionaAdi().setTipoDeInformante(tipoIdInformante.getValor());
                    modeloDatos.getDatosDeclaracionaAdi().setDescripcionInfor(tipoIdInformante.getNombre());
                    // Reloads the identification types for the chosen value and refreshes that
                    // viewer, so the second combo offers the options cargaTipo loads for the
                    // first; the identification type already stored is not cleared here.
                    modeloValores.cargaTipo(tipoIdInformante.getValor());
                    cvTipoIdentificacion.refresh();
                    if (tipoIdInformante.getValor().equals("01")) {
                    }
                }
            }
        });
        // Width hint of 255 pixels, the same as the identification-type combo, so both combos line
        // up in the second column.
        Combo cboTiponformante = cvTipoInformante.getCombo();
        GridData gd_cboTiponformante = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_cboTiponformante.widthHint = 255;
        cboTiponformante.setLayoutData(gd_cboTiponformante);
        cDatosInformante.setLayoutData(gdcDatosInformante);
        cDatosInformante.setLayout(new GridLayout(2, false));

        Label lblNmeroDeIdentificacin = new Label(cDatosInformante, SWT.NONE);
        GridData gdlblNmeroDeIdentificacin = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdlblNmeroDeIdentificacin.widthHint = 150;
        lblNmeroDeIdentificacin.setLayoutData(gdlblNmeroDeIdentificacin);
        lblNmeroDeIdentificacin.setText("Tipo de Identificación:");

        // Created here rather than in createControl; the informant listener refers to it, which
        // works because no selection event arrives before this line runs.
        cvTipoIdentificacion = new ComboViewer(cDatosInformante, SWT.READ_ONLY);
        cvTipoIdentificacion.addSelectionChangedListener(new ISelectionChangedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                ElementoNombreValor<String> tipoId = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
                // Same null guard as the informant combo: a missing selection leaves the stored
                // identification type unchanged.
                if (tipoId != null) {
                    modeloDatos.getDatosDeclaracionaAdi().setTipoIdentificacion(tipoId.getValor());
                    modeloDatos.getDatosDeclaracionaAdi().setDescripcionTipoIdentificacion(tipoId.getNombre());
                }
            }
        });

    }

    /**
     * Lays out the identification-type combo created in twoPart and adds the identification number
     * and name fields.
     */
    protected void treePart(Composite cDatosInformante, GridData gdcDatosInformante) {
        Combo cboTipoIdentificacion = cvTipoIdentificacion.getCombo();
        GridData gd_cboTipoIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_cboTipoIdentificacion.widthHint = 255;
        cboTipoIdentificacion.setLayoutData(gd_cboTipoIdentificacion);

        Label lblIdentificacion = new Label(cDatosInformante, SWT.NONE);
        lblIdentificacion.setText("Número de Identificación:");

        txtIdentificacion = new Text(cDatosInformante, SWT.BORDER);
        txtIdentificacion.addVerifyListener(new VerifyListener() {

            @Override
            public void verifyText(VerifyEvent e) {
                // Uppercases typed or pasted text before it is inserted, so the bound
                // idRazonSocial value is uppercase too; for example typing "abc" stores "ABC".
                e.text = e.text.toUpperCase();
            }
        });
        // Caps the identification number at 13 characters.
        txtIdentificacion.setTextLimit(13);

        GridData gd_txtIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_txtIdentificacion.widthHint = 165;
        txtIdentificacion.setLayoutData(gd_txtIdentificacion);

        lbRazonSocial = new Label(cDatosInformante, SWT.NONE);
        lbRazonSocial.setText("Razón Social ó Apellidos y Nombres:");

        txtRazonSocial = new Text(cDatosInformante, SWT.BORDER);
        txtRazonSocial.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                // Same uppercasing as the identification field, applied to the name bound to
                // razonSocial.
                e.text = e.text.toUpperCase();
            }
        });
        txtRazonSocial.setTextLimit(500);
        GridData gdtxtRazonSocial = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gdtxtRazonSocial.widthHint = 274;
        txtRazonSocial.setLayoutData(gdtxtRazonSocial);
    }

    @Override
    public void setModeloDatos(InfBasicaNuevoAxeAdi modeloDatos) {
        // Registers the validation listener as soon as the model arrives; each call adds another
        // listener to the declaration data of the given model.
        this.modeloDatos = modeloDatos;
        procesarModeloDatos();
    }

    @Override
    public void procesarModeloDatos() {
        // The listener is given both the declaration data and this page, so property changes there
        // can reach the page.
        modeloDatos.getDatosDeclaracionaAdi().addPropertyChangeListener(
                new ListenerValidacionModeloPaginaAsistente(modeloDatos.getDatosDeclaracionaAdi(), this));
    }

    /**
     * Each combo gets its own content provider and a label provider that shows the etiqueta
     * property of every ElementoNombreValor; the options come from the named lists in
     * modeloValores.
     */
    @SuppressWarnings("rawtypes")
    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
        IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvAnio.setLabelProvider(new ObservableMapLabelProvider(observeMap));
        cvAnio.setContentProvider(listContentProvider);
        IObservableList aniosModeloValoresObserveList = PojoProperties.list("anios").observe(modeloValores);
        cvAnio.setInput(aniosModeloValoresObserveList);
        ObservableListContentProvider listContentProvider2 = new ObservableListContentProvider();
        IObservableMap observeMap2 = PojoObservables.observeMap(listContentProvider2.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvMes.setLabelProvider(new ObservableMapLabelProvider(observeMap2));
        cvMes.setContentProvider(listContentProvider2);
        IObservableList mesesModeloValoresObserveList = PojoProperties.list("meses").observe(modeloValores);
        cvMes.setInput(mesesModeloValoresObserveList);

        ObservableListContentProvider listContentProvider_3 = new ObservableListContentProvider();
        IObservableMap observeMap_3 = PojoObservables.observeMap(listContentProvider_3.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvTipoInformante.setLabelProvider(new ObservableMapLabelProvider(observeMap_3));
        cvTipoInformante.setContentProvider(listContentProvider_3);
        IObservableList tiposIdInformantesModeloValoresObserveList = PojoProperties.list("tiposIdInformantes").observe(modeloValores);
        cvTipoInformante.setInput(tiposIdInformantesModeloValoresObserveList);
        ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
        IObservableMap observeMap_1 = PojoObservables.observeMap(listContentProvider_1.getKnownElements(), ElementoNombreValor.class, "etiqueta");
        cvTipoIdentificacion.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
        cvTipoIdentificacion.setContentProvider(listContentProvider_1);
        // This is the list that cargaTipo reloads when the informant type changes; the informant
        // listener refreshes the viewer afterwards.
        IObservableList tipoIdentificacionModeloValoresObserveList = PojoProperties.list("tipoIdentificacion").observe(modeloValores);
        cvTipoIdentificacion.setInput(tipoIdentificacionModeloValoresObserveList);
        // Two-way binding with default update strategies: SWT.Modify pushes each keystroke into
        // idRazonSocial, and property changes fired by the declaration data flow back into the
        // text.
        IObservableValue observeTextTxtIdentificacionObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtIdentificacion);
        IObservableValue idRazonSocialModeloDatosgetDatosDeclaracionaAdiObserveValue = BeanProperties.value("idRazonSocial").observe(
                modeloDatos.getDatosDeclaracionaAdi());
        bindingContext.bindValue(observeTextTxtIdentificacionObserveWidget, idRazonSocialModeloDatosgetDatosDeclaracionaAdiObserveValue, null, null);
        // The name field is bound to razonSocial in the same way.
        IObservableValue observeTextTxtRazonSocialObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtRazonSocial);
        IObservableValue razonSocialModeloDatosgetDatosDeclaracionaAdiObserveValue = BeanProperties.value("razonSocial").observe(
                modeloDatos.getDatosDeclaracionaAdi());
        bindingContext.bindValue(observeTextTxtRazonSocialObserveWidget, razonSocialModeloDatosgetDatosDeclaracionaAdiObserveValue, null, null);
        return bindingContext;
    }
}
