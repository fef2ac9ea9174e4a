/*
 * Wizard that imports an ADI annex from an XML file chosen through a period page and a search
 * page. It overrides the import wizard hooks: getArchivoXML picks the file, validarAnexo checks
 * it, obtenerModelo builds a DividendoMaster from the parsed document, and obtenerInputEditor
 * wraps that model for the ADI editor. Validation and import each run in the wizard container as
 * progress operations. Failures wrapped in InvocationTargetException are turned into user messages
 * according to the type of their cause.
 */
package ec.gob.sri.dimm.adi.ui.asistentes;

import ec.gob.sri.dimm.adi.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.adi.modelo.impl.AdministradorModeloADI;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.InfBasicaNuevoAxeAdi;
import ec.gob.sri.dimm.adi.ui.Activator;
import ec.gob.sri.dimm.adi.ui.ConstantesUI;
import ec.gob.sri.dimm.adi.ui.asistentes.paginas.ImportarAnexoPaginaBusquedaADI;
import ec.gob.sri.dimm.adi.ui.asistentes.paginas.ImportarAnexoSeleccionPeriodoADI;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorADI;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorErroresInformacionADI;
import ec.gob.sri.dimm.adi.ui.operaciones.OperacionValidacionAnexoADI;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;

/**
 * Asistente para editar e importar anexo ADI a partir de un archivo XML
 */
public class AsistenteImportarADI extends AsistenteImportacion<DividendoMaster>{
	
	/** The ID. */
	public static final String ID = "ec.gob.sri.dimm.adi.ui.asistentes.AsistenteImportarADI";
	
	/** The modelo di master. */
	private DividendoMaster modeloDiMaster;
	
	/** The datos input. */
	private InputEditorADI datosInput;
	
	/** The modelo datos. */
	InfBasicaNuevoAxeAdi modeloDatos;
	
	/** La página de búsqueda del anexo ADI a importar. */
	private ImportarAnexoPaginaBusquedaADI paginaBusqueda;

	
	/** La página de selección de mes y año del anexo a importar. */
	private ImportarAnexoSeleccionPeriodoADI paginaSeleccion;
	
	/**
	 * Crea un nuevo asistente para editar o importar anexos ADI
	 */
	public AsistenteImportarADI() {
		// The second argument is the id of the ADI editor, the same id the other ADI wizards open.
		super(ConstantesUI.ADI_TITULO, "ec.gob.sri.dimm.adi.ui.editores.EditorADI");
		// Enables the progress monitor that the container operations below report to.
		this.setNeedsProgressMonitor(true);
	}

	/* (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion#addPages()
	 */
	@Override
	public void addPages() {

		this.modeloDatos = new InfBasicaNuevoAxeAdi();

		this.paginaSeleccion = new ImportarAnexoSeleccionPeriodoADI(true);
		this.paginaBusqueda = new ImportarAnexoPaginaBusquedaADI(true);
		// Pages appear in the order added, so the period page comes before the search page.
		addPage(this.paginaSeleccion);
		addPage(this.paginaBusqueda);
		
	}

	/* (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion#getArchivoXML()
	 */
	@Override
	protected File getArchivoXML() {
		// Both recognized types take the file from the search page; any other type falls through
		// to null.
		switch (paginaSeleccion.getTipo()) {
		case ARCHIVO_ACTUAL:
			return paginaBusqueda.getArchivoXML();
		case ARCHIVO_ACTUAL1:
			return paginaBusqueda.getArchivoXML();
		default:
			break;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion#validarAnexo(java.io.File)
	 */
	@Override
	protected boolean validarAnexo(File archivoAnexo){
		// Starts true and is cleared by schema problems or content errors; this is the method's
		// result.
		boolean validacionExitosa = true;
		OperacionValidacionAnexoADI operacionValidacion = new OperacionValidacionAnexoADI(archivoAnexo);
		try {
			// Forked and not cancelable; blocks until validation ends, so its results can be read
			// below.
			getContainer().run(true, false, operacionValidacion);
		} catch (InvocationTargetException e1) {
			PluginLogger.logError("Error validando anexo.", Activator.PLUGIN_ID, e1);

			// The cause picks the message. An OutOfMemoryError gives the large-file message, an
			// IOException gives the disk or permissions message, and a NullPointerException or any
			// other cause gives the specification and duplicates message. A null cause gives a
			// generic message.
			Throwable cause = e1.getCause();
			if(cause == null){
				mostrarError("Se ha producido un error inesperado al validar el anexo.");
			}
			else{
				if(cause instanceof OutOfMemoryError){
					mostrarError("Estimado Contribuyente, para convertir archivos superiores a 15MB seguir la guía del manual de usuario.");
				}
				else if(cause instanceof NullPointerException){
					mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas , revise posible duplicidad de información para el anexo");
				}
				else if(cause instanceof IOException){
					mostrarError("Estimado Contribuyente, no hay espacio en disco suficiente o no existen permisos para crear el archivo XML");
				}
				else{
					mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas , revise posible duplicidad de información para el anexo");
				}
			}
			// Any operation failure ends validation as failed without looking at its results.
			return false;

		}catch (InterruptedException e1) {
			PluginLogger.logError("Se ha interrumpido el proceso de validación", Activator.PLUGIN_ID, e1);
			mostrarError("Se ha interrumpido el proceso de validación. Consulte el archivo de errores");
			return false;
		}

		ResultadoValidacion resultadoEsquema = operacionValidacion.getResultadoValidacionEsquema();

		// A null result skips this check. Either tieneVariosErrores or tieneVariasAdvertencias
		// opens the message dialog and marks validation failed, so warnings alone also stop the
		// import.
		if(resultadoEsquema != null && (resultadoEsquema.tieneVariosErrores()
				|| resultadoEsquema.tieneVariasAdvertencias())){
			DialogoMensajes mensajesEsquema = new DialogoMensajes(getShell(), ConstantesUI.ADI_TITULO, resultadoEsquema.getMensajes());
			mensajesEsquema.open();
			validacionExitosa = false;
		}

		/*
		 * Si no existen errores en el esquema, se verifican los errores de
		 * contenido
		 */
		if(validacionExitosa){

			/*
			 * Se obtiene el archivo de errores de validación de contenido
			 */
			File archivoErroresValidacion = operacionValidacion.getArchivoErroresInformacion();

			/*
			 * Se valida si existe un error con el archivo
			 */
			if (archivoErroresValidacion != null){

				/*
				 * Los datos de entrada para mostrar el editor de errores de
				 * validación
				 */
				InputEditorErroresInformacionADI datosInput = new InputEditorErroresInformacionADI(archivoErroresValidacion, archivoAnexo);
				// The errors editor opens whenever an errors file was produced.
				try {
					this.getActivePage().openEditor(datosInput,
							"ec.gob.sri.dimm.adi.ui.editores.EditorErroresInformacionADI");

				} catch (PartInitException e) {
					// A failure to open the viewer is reported but does not by itself change the
					// outcome.
					this.mostrarError("Se ha producido un problema al abrir el visor de errores de validación: ");
					PluginLogger.logError(
							"Error al mostrar errores de validacion de informacion", Activator.PLUGIN_ID, e);
				}

				// Only this flag fails validation, so an errors file without errors is shown while
				// the import continues.
				if(operacionValidacion.isTieneErrores()){
					validacionExitosa = false;
				}
			}
		}

		if(!validacionExitosa){
			// One summary message, with %n line breaks, is shown after any specific dialog or
			// editor.
			mostrarError(String.format("Se han producido errores al validar el anexo que está siendo importado.%n%nRevise los detalles de errores para obtener más información."));
		}

		return validacionExitosa;
	}

	/* (non-Javadoc)
	 * @see ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion#obtenerModelo(org.w3c.dom.Document)
	 */
	@Override
	public DividendoMaster obtenerModelo(final Document documentoAnexo) {
		// The runnable cannot return a value, so it stores the imported model in modeloDiMaster,
		// which is read once run returns.
		IRunnableWithProgress operacionImportarAnexo = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				AdministradorModeloADI administradorModelo = new AdministradorModeloADI();
				try {
					modeloDiMaster = administradorModelo.importar(documentoAnexo);
				} catch (ExcepcionContribuyenteNoEncontrado e) {
					PluginLogger.logError(
							"Contribuyente no existe. Debe ser registrado",
							Activator.PLUGIN_ID, e);

					// The exception is handled here, so run ends normally. modeloDiMaster is left
					// unchanged, and that value, null if nothing was imported before, is what gets
					// returned.
					mostrarError(String.format("El informante del anexo que está intentando importar no se encuentra registrado.%n%nRegístrelo utilizando la opción de creación de RUC [Archivo | Nuevo | RUC] e intente importar el anexo nuevamente."));
				}
			}
		};

		try {
			getContainer().run(true, false, operacionImportarAnexo);
			// Returns the field set inside the operation.
			return modeloDiMaster;
		}catch (InvocationTargetException e) {
			PluginLogger.logError("Error importando anexo.", Activator.PLUGIN_ID, e);

			// Same cause-to-message mapping as in validarAnexo.
			Throwable cause = e.getCause();
			if(cause == null){
				mostrarError("Se ha producido un error inesperado al importar el anexo.");
			}
			else{
				if(cause instanceof OutOfMemoryError){
					mostrarError("Estimado Contribuyente, para convertir archivos superiores a 15MB seguir la guía del manual de usuario.");
				}
				else if(cause instanceof NullPointerException){
					mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas , revise posible duplicidad de información para el anexo");
				}
				else if(cause instanceof IOException){
					mostrarError("Estimado Contribuyente, no hay espacio en disco suficiente o no existen permisos para crear el archivo XML");
				}
				else{
					mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas , revise posible duplicidad de información para el anexo");
				}
			}

		}catch (InterruptedException e) {
			// On interruption the exception's own message is shown as is.
			this.mostrarError(e.getMessage());
		}
		// null signals that the import failed.
		return null;
	}

	@Override
	protected InputEditorModeloBase<DividendoMaster> obtenerInputEditor(
			DividendoMaster modeloImportado) {
		// Builds the editor input from the imported declaration data: year, identification,
		// identification type and informant type, with an empty string as the first argument and
		// "00" as the third.
		datosInput = new InputEditorADI(
				"",
				modeloImportado.getDatosDeclaAdi().getAnio(),
				"00",
				modeloImportado.getDatosDeclaAdi().getIdRazonSocial(),
				modeloImportado.getDatosDeclaAdi().getTipoIdentificacion(),
				modeloImportado.getDatosDeclaAdi().getTipoDeInformante()
				);
		// Attaches the imported model to the input.
		datosInput.setModeloDatos(modeloImportado);
		return datosInput;
	}


}
