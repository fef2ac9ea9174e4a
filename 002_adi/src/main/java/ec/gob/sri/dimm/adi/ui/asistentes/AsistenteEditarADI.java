/*
 * Wizard with a single page where the user picks an ADI annex file. On finish it runs an edit
 * operation on that file in the wizard container, then opens the ADI editor with the input the
 * operation produced. Errors are logged and shown to the user.
 */
package ec.gob.sri.dimm.adi.ui.asistentes;

import ec.gob.sri.dimm.adi.ui.Activator;
import ec.gob.sri.dimm.adi.ui.asistentes.paginas.EditarAnexoSeleccionarArchivoADI;
import ec.gob.sri.dimm.adi.ui.operaciones.OperacionEdicionAnexoADI;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.ui.INewWizard;

/**
 * Asistente para editar anexo ADI
 */
public class AsistenteEditarADI extends AsistenteBase implements INewWizard {
	
	/** The ID. */
	public static final String ID = "ec.gob.sri.dimm.adi.ui.asistentes.AsistenteEditarADI";
	
	/** La página de selección del archivo ADI a editar. */
	private EditarAnexoSeleccionarArchivoADI paginaSeleccion;

	@Override
	public void addPages() {
		paginaSeleccion = new EditarAnexoSeleccionarArchivoADI();
		// The page's values are initialized before the page is added.
		paginaSeleccion.inicializarModeloValores();
		addPage(paginaSeleccion);
	}

	@Override
	public boolean performFinish() {
		OperacionEdicionAnexoADI operacionEdicion = new OperacionEdicionAnexoADI(paginaSeleccion.getArchivoAnexoSeleccionado());
		try {
			// Forked and not cancelable; the call blocks until the operation ends, so the editor
			// input can be read afterwards.
			this.getContainer().run(true, false, operacionEdicion);
		} catch (InvocationTargetException e) {
			PluginLogger.logError("Error inesperado", Activator.PLUGIN_ID, e);
			this.mostrarError("Se ha producido un error al tratar de editar el anexo ADI.");
			// Returning true closes the wizard even though the operation failed.
			return true;
		} catch (InterruptedException e) {
			PluginLogger.logError("Error inesperado", Activator.PLUGIN_ID, e);
			this.mostrarError("Se ha producido un error en el anexo.");
			return true;
		}
		try {
			this.getActivePage().openEditor(operacionEdicion.getDatosInputEditarADI() , "ec.gob.sri.dimm.adi.ui.editores.EditorADI");
			return true;
		} catch (Exception e) {
			PluginLogger.logError(
					"Error al abrir el editor de ADI",
					Activator.PLUGIN_ID, e);
			this.mostrarError(
					"Se ha producido un error al abrir el editor....");
		}
		// Reached only when opening the editor fails; false keeps the wizard open.
		return false;
	}
}
