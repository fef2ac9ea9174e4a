/*
 * Validates a chosen annex XML file through a wizard whose only page is a file search page.
 * performFinish takes the file from that page and runs OperacionValidacionAnexoADI inside the
 * wizard container. It turns any failure into a user message. On success it copies the operation's
 * error file, schema result and error and warning flags into fields, which callers read through
 * the getters once the wizard closes. Those fields keep their initial null or FALSE values until a
 * finish completes without an exception.
 */
package ec.gob.sri.dimm.adi.ui.asistentes;

import ec.gob.sri.dimm.adi.ui.asistentes.paginas.ValidarAnexoPaginaBusqueda;
import ec.gob.sri.dimm.adi.ui.operaciones.OperacionValidacionAnexoADI;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.ui.IWorkbenchWizard;

/**
 * Asistente genérico para validación de XML como complemento.
 * 
 */
public class AsistenteValidarADI  extends AsistenteBase implements IWorkbenchWizard {

	public static final String ID = "ec.gob.sri.dimm.adi.ui.asistentes.AsistenteValidarADI";

	// Paginas del asistente
	private ValidarAnexoPaginaBusqueda paginaBusqueda;
	
	/**
	 * Set only after a validation run ends without an exception; a failed or interrupted run
	 * returns before these assignments and leaves earlier values untouched.
	 */
	private ResultadoValidacion resultadoValidacion = null;
	private File archivoErroresInformacion = null;
	private File archivoAnexo = null;
	private Boolean tieneErrores = Boolean.FALSE;
	private Boolean tieneWarnings = Boolean.FALSE;

	public AsistenteValidarADI() {
		// The container shows a progress monitor for run(...) only when this is enabled, and the
		// validation operation reports through it.
		setNeedsProgressMonitor(true);
	}
	
	

	public ResultadoValidacion getResultadoValidacion() {
		return resultadoValidacion;
	}


	public File getArchivoErroresInformacion() {
		return archivoErroresInformacion;
	}

	public File getArchivoAnexo() {
		return archivoAnexo;
	}

	public void addPages() {
		this.paginaBusqueda = 
				new ValidarAnexoPaginaBusqueda();
		addPage(this.paginaBusqueda);

	}
	

	@Override
	public boolean performFinish() {
		// Obtenemos el archivo seleccionado
		File archivoXML = this.paginaBusqueda.getArchivoXML();

		// Lanzar la operacion de validacion con el contenedor del asistente
		OperacionValidacionAnexoADI operacionValidacion = 
				new OperacionValidacionAnexoADI(archivoXML);
		// run(true, false, ...) forks the operation off the UI thread and disallows cancelling;
		// anything the operation throws arrives wrapped in InvocationTargetException.
		try {
			// Debe ser parte del contenedor del asistencia para que la pagina del
			// asistente pueda responder cuando se produce un error
			getContainer().run(true, false, operacionValidacion);
		} catch (InvocationTargetException e) {
			String mssg = "Error validando anexo externo.";
			PluginLogger.logError(mssg, "ec.gob.sri.dimm.adi.ui", e);
			// The wrapped cause picks the message: OutOfMemoryError gives the size guidance,
			// IOException means disk space or permissions, and NullPointerException or any other
			// type is reported as a file not matching the specification.
			Throwable cause = e.getCause();
			if (cause == null) {
				this.mostrarError("Se ha producido un error inesperado al convertir el anexo.");
			} else {
				if (cause instanceof OutOfMemoryError) {
					this.mostrarError("Estimado Contribuyente, para convertir archivos superiores a "
							+ "15MB seguir la guía del manual de usuario.");
				} else if (cause instanceof NullPointerException) {
					this.mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas para el anexo");
				} else if (cause instanceof IOException) {
					this.mostrarError("Estimado Contribuyente, no hay espacio en disco suficiente o no "
							+ "existen permisos para crear el archivo");
				} else {
					this.mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas "
							+ ", revise posible duplicidad de información para el anexo");
				}
			}
			// Returning false keeps the wizard open so the user can choose another file.
			return false;
		} catch (InterruptedException e) {
			String mssg = "Se ha interrumpido el proceso de validación";
			PluginLogger.logError(mssg, "ec.gob.sri.dimm.adi.ui", e);
			this.mostrarError("Se ha interrumpido el proceso de validación. Consulte el archivo de errores");
			return false;
		}
	
		// Results are copied only on this path, so the getters always reflect the last validation
		// that completed.
		this.archivoErroresInformacion = operacionValidacion.getArchivoErroresInformacion();
		this.resultadoValidacion = operacionValidacion.getResultadoValidacionEsquema();
		this.archivoAnexo = archivoXML;
		this.tieneErrores = operacionValidacion.isTieneErrores();
		this.tieneWarnings = operacionValidacion.isTieneWarnings();

		// Errors found in the file do not make the finish fail: the message is shown and the
		// method still returns true, closing the wizard with the results available through the
		// getters.
		if (this.tieneErrores) {
			this.mostrarError(String.format("Se han detectado errores al validar el anexo.%n"
					+ "%nA continuación se detallan los errores encontrados."));
		}
		
		return true;
	}



	public Boolean isTieneErrores() {
		return tieneErrores;
	}



	public void setTieneErrores(Boolean tieneErrores) {
		this.tieneErrores = tieneErrores;
	}



	public Boolean isTieneWarnings() {
		return tieneWarnings;
	}



	public void setTieneWarnings(Boolean tieneWarnings) {
		this.tieneWarnings = tieneWarnings;
	}

}
