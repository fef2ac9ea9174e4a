/*
 * Lists stored temporary annex files in a table so the user can pick one to edit or delete. Table
 * rows come from the archivosAnexo list of ModeloValoresEditarAnexoADI through JFace data binding,
 * showing identificacion, anio and fechaModificacion. Selecting a row stores it and marks the page
 * complete. The toolbar delete action asks for confirmation, removes the file through
 * AdministradorPersistencia, reloads the model and refreshes the table. The binding observes the
 * modeloValores instance present when createControl runs, so inicializarModeloValores is called
 * before the control is built.
 */
package ec.gob.sri.dimm.adi.ui.asistentes.paginas;

import ec.gob.sri.dimm.adi.modelo.obj.asistente.valores.ModeloValoresEditarAnexoADI;
import ec.gob.sri.dimm.adi.ui.ProveedorEtiquetasTablaFechaLarga;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.util.eventos.AyudanteSelectionChangedEvent;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import swing2swt.layout.BorderLayout;

/** 
 * Pagina para seleccionar el archivo de anexo que se desea editar.
 * 
 */
public class EditarAnexoSeleccionarArchivoADI extends PaginaAsistente implements VistaValoresPropios {
	
	private DataBindingContext mbindingContext;
	private ModeloValoresEditarAnexoADI modeloValores;
	/**
	 * Row currently chosen in the table, or null when nothing is chosen or right after a delete;
	 * the wizard reads it through getArchivoAnexoSeleccionado.
	 */
	private ArchivoTemporalAnexo archivoAnexoSeleccionado;
	
	// Componentes
	private Table tAnexos;
	private TableViewer tvAnexos;

	public DataBindingContext getMbindingContext() {
		return mbindingContext;
	}

	public void setMbindingContext(DataBindingContext mbindingContext) {
		this.mbindingContext = mbindingContext;
	}

	/**
	 * Constructor de la clase
	 */
	public EditarAnexoSeleccionarArchivoADI() {
		super("NuevoAnexoVersionBase", "Anexo Dividendos", "Seleccione un anexo para continuar.");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite cAnexos = new Composite(parent, SWT.NONE);
		setControl(cAnexos);
		cAnexos.setLayout(new BorderLayout(0, 0));
		
		tvAnexos = new TableViewer(cAnexos, SWT.BORDER | SWT.FULL_SELECTION);
		tvAnexos.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The selected element is cast to ArchivoTemporalAnexo; when the helper yields
				// null the page is marked incomplete, so moving on depends on a row being chosen.
				archivoAnexoSeleccionado = (ArchivoTemporalAnexo) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				EditarAnexoSeleccionarArchivoADI.this.setPageComplete(archivoAnexoSeleccionado != null);
			}
		});
		tAnexos = tvAnexos.getTable();
		tAnexos.setHeaderVisible(true);
		tAnexos.setLinesVisible(true);
		tAnexos.setLayoutData(BorderLayout.CENTER);
		
		// The three columns are created in the same order as the three properties passed to
		// observeMaps in initDataBindings: identificacion, anio, fechaModificacion.
		TableColumn tcRUC = new TableColumn(tAnexos, SWT.NONE);
		tcRUC.setWidth(100);
		tcRUC.setText("RUC");
		
		TableColumn tcAnio = new TableColumn(tAnexos, SWT.CENTER);
		tcAnio.setWidth(75);
		tcAnio.setText("Año");
		
		TableColumn tcFechaModificacion = new TableColumn(tAnexos, SWT.CENTER);
		tcFechaModificacion.setWidth(125);
		tcFechaModificacion.setText("Fecha Modificación");
		
		// Toolbar sits in the north region above the table, which fills the centre of the
		// BorderLayout.
		ToolBar tbAnexos = new ToolBar(cAnexos, SWT.RIGHT | SWT.FLAT);
		tbAnexos.setLayoutData(BorderLayout.NORTH);
		
		ToolItem tiEliminar = new ToolItem(tbAnexos, SWT.NONE);
		tiEliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Nothing happens without a selection; the deletion runs only if the user
				// confirms, because && skips the persistence call when mostrarPregunta returns
				// false.
				if (archivoAnexoSeleccionado != null) {
					String pregunta = "¿Está seguro que desea eliminar el anexo seleccionado?";
					if (mostrarPregunta(pregunta) && 
							AdministradorPersistencia.eliminarArchivoTemporalAnexo(archivoAnexoSeleccionado)) {
						// Only after a successful delete: the stale selection is dropped and the
						// model list is reloaded so the refreshed table no longer shows the
						// removed file.
						archivoAnexoSeleccionado = null;
						modeloValores.inicializar();
						tvAnexos.refresh();
					}
				}
			}
		});
		tiEliminar.setText("Eliminar");
		// Bindings are built last, after the viewer and its columns exist.
		mbindingContext = initDataBindings();
	}

	public void inicializarModeloValores() {

		// Creates and loads the model only on the first call; later calls keep the existing
		// instance and its list.
		if (modeloValores == null) {
			modeloValores = new ModeloValoresEditarAnexoADI();
			modeloValores.inicializar();
		}
	}

	/**
	 * @return the archivoAnexoSeleccionado
	 */
	public ArchivoTemporalAnexo getArchivoAnexoSeleccionado() {
		return archivoAnexoSeleccionado;
	}

	/**
	 * Inicializar el databinding entre el modelo de datos y la UI.
	 * @return DataBindingContext representa el contexto del databinding.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();

		ObservableListContentProvider listContentProvider = 
				new ObservableListContentProvider();
		
		// Label maps track the elements the content provider currently knows, so each shown row
		// gets its three property values.
		IObservableMap[] observeMaps = 
				PojoObservables.observeMaps(listContentProvider.getKnownElements(), 
						ArchivoTemporalAnexo.class, new String[]{"identificacion", "anio", "fechaModificacion"});
		
		// The label provider gets the maps in column order and renders the row cells from them.
		tvAnexos.setLabelProvider(new ProveedorEtiquetasTablaFechaLarga(observeMaps));
		
		tvAnexos.setContentProvider(listContentProvider);

		// Wraps the POJO property archivosAnexo as the viewer input; a POJO observable does not
		// listen for changes, so the delete path refreshes the viewer itself.
		IObservableList modeloValoresVersionesBaseObserveList = 
				PojoObservables.observeList(Realm.getDefault(), 
						modeloValores, "archivosAnexo");
		
		tvAnexos.setInput(modeloValoresVersionesBaseObserveList);

		// No bindings are added to this context; the table is wired directly through its content
		// provider and input.
		return bindingContext;
	}
}
