/* Stand-in for the swing2swt BorderLayout used by the UI designer (outside code, not available); written from its callers. */
package swing2swt.layout;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout de cinco regiones al estilo de Swing. Cada control indica su region
 * con una de las constantes como layout data; un control sin region ocupa el
 * centro.
 */
public class BorderLayout extends Layout {

	/** Region superior. */
	public static final String NORTH = "North";
	/** Region inferior. */
	public static final String SOUTH = "South";
	/** Region central. */
	public static final String CENTER = "Center";
	/** Region derecha. */
	public static final String EAST = "East";
	/** Region izquierda. */
	public static final String WEST = "West";

	private final int hgap;
	private final int vgap;

	/**
	 * @param hgap espacio horizontal entre regiones
	 * @param vgap espacio vertical entre regiones
	 */
	public BorderLayout(final int hgap, final int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/** Controles de cada region: norte, sur, este, oeste, centro. */
	private Control[] regiones(final Composite composite) {
		Control[] regiones = new Control[5];
		for (Control control : composite.getChildren()) {
			if (!control.getVisible()) {
				continue;
			}
			Object dato = control.getLayoutData();
			if (NORTH.equals(dato)) {
				regiones[0] = control;
			} else if (SOUTH.equals(dato)) {
				regiones[1] = control;
			} else if (EAST.equals(dato)) {
				regiones[2] = control;
			} else if (WEST.equals(dato)) {
				regiones[3] = control;
			} else {
				regiones[4] = control;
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
		Point este = tamanio(r[2], -1, -1, flushCache);
		Point oeste = tamanio(r[3], -1, -1, flushCache);
		Point centro = tamanio(r[4], -1, -1, flushCache);
		int anchoMedio = oeste.x + centro.x + este.x + (r[3] != null ? hgap : 0) + (r[2] != null ? hgap : 0);
		int ancho = Math.max(anchoMedio, Math.max(norte.x, sur.x));
		int alto = norte.y + sur.y + Math.max(centro.y, Math.max(este.y, oeste.y)) + (r[0] != null ? vgap : 0)
				+ (r[1] != null ? vgap : 0);
		return new Point(wHint != -1 ? wHint : ancho, hHint != -1 ? hHint : alto);
	}

	@Override
	protected void layout(final Composite composite, final boolean flushCache) {
		Rectangle area = composite.getClientArea();
		Control[] r = regiones(composite);
		int arriba = area.y;
		int abajo = area.y + area.height;
		int izquierda = area.x;
		int derecha = area.x + area.width;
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
		int altoMedio = Math.max(0, abajo - arriba);
		if (r[2] != null) {
			int ancho = tamanio(r[2], -1, altoMedio, flushCache).x;
			r[2].setBounds(derecha - ancho, arriba, ancho, altoMedio);
			derecha -= ancho + hgap;
		}
		if (r[3] != null) {
			int ancho = tamanio(r[3], -1, altoMedio, flushCache).x;
			r[3].setBounds(izquierda, arriba, ancho, altoMedio);
			izquierda += ancho + hgap;
		}
		if (r[4] != null) {
			r[4].setBounds(izquierda, arriba, Math.max(0, derecha - izquierda), altoMedio);
		}
	}
}
