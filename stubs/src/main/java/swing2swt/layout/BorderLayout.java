/* Stand-in for the swing2swt BorderLayout used by the UI designer (outside code, not available); written from its callers. */
package swing2swt.layout;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout de regiones al estilo de Swing: norte, sur y centro (las que usan
 * sus llamadores). Cada control indica su region con una de las constantes
 * como layout data; un control sin region ocupa el centro.
 */
public class BorderLayout extends Layout {

	/** Region superior. */
	public static final String NORTH = "North";
	/** Region inferior. */
	public static final String SOUTH = "South";
	/** Region central. */
	public static final String CENTER = "Center";

	private final int vgap;

	/**
	 * @param hgap espacio horizontal entre regiones (sin regiones laterales, no se usa)
	 * @param vgap espacio vertical entre regiones
	 */
	public BorderLayout(final int hgap, final int vgap) {
		this.vgap = vgap;
	}

	/** Controles de cada region: norte, sur, centro. */
	private Control[] regiones(final Composite composite) {
		Control[] regiones = new Control[3];
		for (Control control : composite.getChildren()) {
			if (!control.getVisible()) {
				continue;
			}
			Object dato = control.getLayoutData();
			if (NORTH.equals(dato)) {
				regiones[0] = control;
			} else if (SOUTH.equals(dato)) {
				regiones[1] = control;
			} else {
				regiones[2] = control;
			}
		}
		return regiones;
	}

	private static Point tamanio(final Control control, final int wHint, final int hHint, final boolean flushCache) {
		return control == null ? new Point(0, 0) : control.computeSize(wHint, hHint, flushCache);
	}

	@Override
	protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
		Control[] r = regiones(composite);
		Point norte = tamanio(r[0], wHint, -1, flushCache);
		Point sur = tamanio(r[1], wHint, -1, flushCache);
		Point centro = tamanio(r[2], -1, -1, flushCache);
		int ancho = Math.max(centro.x, Math.max(norte.x, sur.x));
		int alto = norte.y + sur.y + centro.y + (r[0] != null ? vgap : 0) + (r[1] != null ? vgap : 0);
		return new Point(wHint != -1 ? wHint : ancho, hHint != -1 ? hHint : alto);
	}

	@Override
	protected void layout(final Composite composite, final boolean flushCache) {
		Rectangle area = composite.getClientArea();
		Control[] r = regiones(composite);
		int arriba = area.y;
		int abajo = area.y + area.height;
		if (r[0] != null) {
			int alto = tamanio(r[0], area.width, -1, flushCache).y;
			r[0].setBounds(area.x, arriba, area.width, alto);
			arriba += alto + vgap;
		}
		if (r[1] != null) {
			int alto = tamanio(r[1], area.width, -1, flushCache).y;
			r[1].setBounds(area.x, abajo - alto, area.width, alto);
			abajo -= alto + vgap;
		}
		if (r[2] != null) {
			r[2].setBounds(area.x, arriba, area.width, Math.max(0, abajo - arriba));
		}
	}
}
