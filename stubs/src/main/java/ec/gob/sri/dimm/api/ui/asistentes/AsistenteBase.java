/* Stand-in for the host program's UI framework: wizard (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.asistentes;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Asistente del programa: abierto desde Archivo > Nuevo / Importar (el
 * workbench llama a init) o directamente en un WizardDialog.
 */
public abstract class AsistenteBase extends Wizard implements IWorkbenchWizard {

	private IWorkbench workbench;

	@Override
	public void init(final IWorkbench workbench, final IStructuredSelection selection) {
		this.workbench = workbench;
	}

	/**
	 * @return la pagina activa de la ventana del workbench, donde se abren los editores
	 */
	protected IWorkbenchPage getActivePage() {
		IWorkbench banco = workbench != null ? workbench : PlatformUI.getWorkbench();
		IWorkbenchWindow ventana = banco.getActiveWorkbenchWindow();
		if (ventana == null) {
			ventana = banco.getWorkbenchWindows()[0];
		}
		return ventana.getActivePage();
	}

	/**
	 * Muestra un error; puede llamarse tambien desde una operacion que corre
	 * fuera del hilo de la interfaz (getContainer().run).
	 *
	 * @param mensaje mensaje de error para el usuario
	 */
	protected void mostrarError(final String mensaje) {
		final String titulo = getWindowTitle() != null ? getWindowTitle() : "";
		Display.getDefault().syncExec(() -> MessageDialog.openError(getShell(), titulo, mensaje));
	}
}
