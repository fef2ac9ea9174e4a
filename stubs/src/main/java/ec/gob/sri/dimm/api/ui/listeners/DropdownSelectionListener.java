/* Stand-in for the host program's UI framework: drop-down tool item listener (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Muestra el menu de un ToolItem de estilo DROP_DOWN bajo el item, tanto al
 * pulsar la flecha como el boton.
 */
public class DropdownSelectionListener extends SelectionAdapter {

	private final Menu menu;

	/**
	 * @param menu menu con las opciones del item
	 */
	public DropdownSelectionListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(final SelectionEvent evento) {
		ToolItem item = (ToolItem) evento.widget;
		Rectangle area = item.getBounds();
		Point punto = item.getParent().toDisplay(area.x, area.y + area.height);
		menu.setLocation(punto);
		menu.setVisible(true);
	}
}
