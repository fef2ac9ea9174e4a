/* Stand-in for the host program's main window advisor (outside code, not available); written from what the plug-in needs of it. */
package ec.gob.sri.dimm.api.aplicacion;

import ec.gob.sri.dimm.api.logger.PluginLogger;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Asesor de la ventana principal: título, tamaño y barra de menús.
 */
public class AsesorVentana extends WorkbenchWindowAdvisor {

	public AsesorVentana(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new AsesorBarraAcciones(configurer);
	}

	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(1024, 720));
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(true);
		configurer.setShowProgressIndicator(true);
		configurer.setTitle("Declaración de anexos");
	}

	public void postWindowOpen() {
		PluginLogger.logInfo("Ventana principal abierta.", "ec.gob.sri.dimm.api");
	}
}
