/* Stand-in for the host program's perspective (outside code, not available); written from what the plug-in needs of it. */
package ec.gob.sri.dimm.api.aplicacion;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspectiva única del programa anfitrión: solo el área de editores, donde se abren los
 * editores de los anexos.
 */
public class Perspectiva implements IPerspectiveFactory {

	/** Identificador con el que plugin.xml registra la perspectiva. */
	public static final String ID = "ec.gob.sri.dimm.api.aplicacion.perspectiva";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
	}
}
