/* Stand-in for the host program's PluginLogger (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Registro de mensajes de los plug-ins: en la plataforma Eclipse va al log de la plataforma;
 * fuera de ella, a java.util.logging.
 */
public final class PluginLogger {

	private PluginLogger() {
	}

	/**
	 * Registra un mensaje informativo.
	 *
	 * @param mensaje texto a registrar
	 * @param idPlugin identificador del plug-in que registra
	 */
	public static void logInfo(String mensaje, String idPlugin) {
		registrar(IStatus.INFO, mensaje, idPlugin, null);
	}

	/**
	 * Registra un error sin excepción.
	 *
	 * @param mensaje texto a registrar
	 * @param idPlugin identificador del plug-in que registra
	 */
	public static void logError(String mensaje, String idPlugin) {
		registrar(IStatus.ERROR, mensaje, idPlugin, null);
	}

	/**
	 * Registra un error con su excepción.
	 *
	 * @param mensaje texto a registrar
	 * @param idPlugin identificador del plug-in que registra
	 * @param error causa del error
	 */
	public static void logError(String mensaje, String idPlugin, Throwable error) {
		registrar(IStatus.ERROR, mensaje, idPlugin, error);
	}

	private static void registrar(int severidad, String mensaje, String idPlugin, Throwable error) {
		ILog log = obtenerLogPlataforma(idPlugin);
		if (log != null) {
			log.log(new Status(severidad, idPlugin == null ? "unknown" : idPlugin, mensaje, error));
			return;
		}
		Logger logger = Logger.getLogger(idPlugin == null ? PluginLogger.class.getName() : idPlugin);
		logger.log(severidad == IStatus.ERROR ? Level.SEVERE : Level.INFO, mensaje, error);
	}

	/**
	 * @return el log del bundle del plug-in (o el de este bundle) cuando la plataforma corre; null si no
	 */
	private static ILog obtenerLogPlataforma(String idPlugin) {
		try {
			if (!Platform.isRunning()) {
				return null;
			}
			Bundle bundle = idPlugin == null ? null : Platform.getBundle(idPlugin);
			if (bundle == null) {
				bundle = FrameworkUtil.getBundle(PluginLogger.class);
			}
			return bundle == null ? null : Platform.getLog(bundle);
		} catch (RuntimeException | LinkageError e) {
			return null;
		}
	}
}
