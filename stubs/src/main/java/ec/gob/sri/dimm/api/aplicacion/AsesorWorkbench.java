/* Stand-in for the host program's workbench advisor (outside code, not available); written from what the plug-in needs of it. */
package ec.gob.sri.dimm.api.aplicacion;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Asesor del workbench del programa anfitrión: fija la perspectiva inicial y crea el asesor
 * de la ventana principal.
 */
public class AsesorWorkbench extends WorkbenchAdvisor {

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new AsesorVentana(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return Perspectiva.ID;
	}
}
