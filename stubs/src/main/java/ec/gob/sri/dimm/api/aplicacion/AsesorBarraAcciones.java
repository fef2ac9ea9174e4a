/* Stand-in for the host program's menu bar (outside code, not available); written from what the plug-in needs of it. */
package ec.gob.sri.dimm.api.aplicacion;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Menús de la ventana principal: File con New..., Import... y Exit del propio workbench, y el
 * grupo "additions" donde los plug-ins agregan sus menús (menu:org.eclipse.ui.main.menu y
 * menu:file).
 */
public class AsesorBarraAcciones extends ActionBarAdvisor {

	private IWorkbenchAction accionNuevo;
	private IWorkbenchAction accionImportar;
	private IWorkbenchAction accionSalir;

	public AsesorBarraAcciones(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(IWorkbenchWindow window) {
		accionNuevo = ActionFactory.NEW.create(window);
		// El workbench la rotula "Other..." (pensada para un submenú New); aquí va sola.
		accionNuevo.setText("&New...");
		register(accionNuevo);
		accionImportar = ActionFactory.IMPORT.create(window);
		register(accionImportar);
		accionSalir = ActionFactory.QUIT.create(window);
		register(accionSalir);
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager menuArchivo = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		menuArchivo.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
		menuArchivo.add(accionNuevo);
		menuArchivo.add(accionImportar);
		menuArchivo.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuArchivo.add(new Separator());
		menuArchivo.add(accionSalir);
		menuArchivo.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));
		menuBar.add(menuArchivo);
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}
}
