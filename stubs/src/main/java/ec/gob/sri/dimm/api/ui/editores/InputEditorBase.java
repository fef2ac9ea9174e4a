/* Stand-in for the host program's UI framework: editor input (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.editores;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Datos de entrada de un editor del programa; no corresponde a un archivo del
 * workspace, por lo que no se recuerda entre sesiones.
 */
public class InputEditorBase implements IEditorInput {

	private final String nombre;

	/**
	 * @param nombre nombre del anexo, se muestra como titulo del editor
	 */
	public InputEditorBase(final String nombre) {
		this.nombre = nombre;
	}

	@Override
	public String getName() {
		return nombre;
	}

	@Override
	public String getToolTipText() {
		return nombre;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public <T> T getAdapter(final Class<T> adapter) {
		return null;
	}
}
