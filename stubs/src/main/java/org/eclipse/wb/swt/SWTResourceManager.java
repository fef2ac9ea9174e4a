/* Stand-in for the UI designer's SWTResourceManager (outside code, not available); written from its callers. */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Entrega colores y fuentes del display, creando cada fuente una sola vez.
 */
public class SWTResourceManager {

	private static final Map<String, Font> FUENTES = new HashMap<String, Font>();
	private static final Map<Font, Font> FUENTES_NEGRITA = new HashMap<Font, Font>();

	private static Display obtenerDisplay() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	/**
	 * @param systemColorID constante SWT.COLOR_*
	 * @return el color del sistema
	 */
	public static Color getColor(final int systemColorID) {
		return obtenerDisplay().getSystemColor(systemColorID);
	}

	/**
	 * @param name nombre de la fuente
	 * @param size alto en puntos
	 * @param style SWT.NORMAL, SWT.BOLD, SWT.ITALIC
	 * @return la fuente, compartida entre llamadas con los mismos datos
	 */
	public static Font getFont(final String name, final int size, final int style) {
		String clave = name + '|' + size + '|' + style;
		Font fuente = FUENTES.get(clave);
		if (fuente == null || fuente.isDisposed()) {
			fuente = new Font(obtenerDisplay(), new FontData(name, size, style));
			FUENTES.put(clave, fuente);
		}
		return fuente;
	}

	/**
	 * @param baseFont fuente de partida
	 * @return la misma fuente en negrita
	 */
	public static Font getBoldFont(final Font baseFont) {
		Font fuente = FUENTES_NEGRITA.get(baseFont);
		if (fuente == null || fuente.isDisposed()) {
			FontData[] datos = baseFont.getFontData();
			FontData negrita = new FontData(datos[0].getName(), datos[0].getHeight(), datos[0].getStyle() | SWT.BOLD);
			fuente = new Font(obtenerDisplay(), negrita);
			FUENTES_NEGRITA.put(baseFont, fuente);
		}
		return fuente;
	}
}
