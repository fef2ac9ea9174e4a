/* Stand-in for the host program's UI framework: wizard page (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.asistentes;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Pagina de asistente. Empieza incompleta: la pagina (o el listener de
 * validacion de su modelo) la marca completa cuando sus datos son validos.
 */
public abstract class PaginaAsistente extends WizardPage {

	/**
	 * @param nombre nombre de la pagina
	 * @param titulo titulo que se muestra en la cabecera
	 * @param descripcion descripcion que se muestra bajo el titulo
	 */
	protected PaginaAsistente(final String nombre, final String titulo, final String descripcion) {
		super(nombre, titulo, null);
		setDescription(descripcion);
		setPageComplete(false);
	}

	/**
	 * @param mensaje mensaje de error para el usuario
	 */
	protected void mostrarError(final String mensaje) {
		MessageDialog.openError(getShell(), getTitle(), mensaje);
	}

	/**
	 * @param pregunta pregunta para el usuario
	 * @return true si el usuario respondio que si
	 */
	protected boolean mostrarPregunta(final String pregunta) {
		return MessageDialog.openQuestion(getShell(), getTitle(), pregunta);
	}
}
