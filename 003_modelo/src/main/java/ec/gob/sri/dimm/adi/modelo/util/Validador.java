package ec.gob.sri.dimm.adi.modelo.util;

/**
 * Consultas del sistema operativo que usan las pantallas para ajustar el ancho de sus controles.
 */
public class Validador {

	/** Nombre del sistema operativo, leído una sola vez. */
	private static final String SISTEMA_OPERATIVO = System.getProperty("os.name", "").toLowerCase();

	/**
	 * @return true en Linux, Unix y AIX
	 */
	public static boolean isUnix() {
		return SISTEMA_OPERATIVO.contains("nix") || SISTEMA_OPERATIVO.contains("nux")
				|| SISTEMA_OPERATIVO.contains("aix");
	}

	/**
	 * @return true en Mac OS
	 */
	public static boolean isMac() {
		return SISTEMA_OPERATIVO.contains("mac");
	}
}
