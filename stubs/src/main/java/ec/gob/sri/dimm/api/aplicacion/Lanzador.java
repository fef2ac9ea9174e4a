/* Stand-in for the host program's launcher (outside code, not available); written from what the plug-in needs of it. */
package ec.gob.sri.dimm.api.aplicacion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Arranque del programa anfitrión: escribe el config.ini de Equinox con los bundles de la
 * carpeta donde está el framework (org.eclipse.osgi), arranca la aplicación del anfitrión y
 * termina la máquina virtual cuando ésta se cierra.
 * <p>
 * Argumentos: los de Equinox, por ejemplo
 * <code>-configuration &lt;carpeta&gt; -data &lt;carpeta&gt; -consoleLog</code>.
 */
public final class Lanzador {

	/** Identificador de la aplicación que registra el plugin.xml del anfitrión. */
	public static final String APLICACION = "ec.gob.sri.dimm.api.aplicacion";

	private Lanzador() {
	}

	public static void main(String[] args) throws Exception {
		File framework = new File(EclipseStarter.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> argumentos = new ArrayList<String>(Arrays.asList(args));
		int indice = argumentos.indexOf("-configuration");
		File configuracion;
		if (indice >= 0 && indice + 1 < argumentos.size()) {
			configuracion = new File(argumentos.get(indice + 1));
		} else {
			configuracion = new File(framework.getParentFile().getParentFile(), "configuration");
			argumentos.add("-configuration");
			argumentos.add(configuracion.getAbsolutePath());
		}
		escribirConfiguracion(framework, configuracion);
		int codigo = 13;
		try {
			Object resultado = EclipseStarter.run(argumentos.toArray(new String[0]), null);
			if (resultado instanceof Integer) {
				codigo = ((Integer) resultado).intValue();
			}
		} finally {
			EclipseStarter.shutdown();
		}
		System.exit(codigo);
	}

	/**
	 * Escribe config.ini con un bundle por cada jar con Bundle-SymbolicName de la carpeta del
	 * framework. Los bundles del anfitrión y de sus plug-ins (ec.gob.sri.dimm.*) arrancan al
	 * inicio, así el Activator del plug-in carga los catálogos antes de abrir la ventana.
	 */
	static void escribirConfiguracion(File framework, File configuracion) throws IOException {
		File[] jars = framework.getParentFile().listFiles();
		Arrays.sort(jars);
		StringBuilder bundles = new StringBuilder();
		for (File jar : jars) {
			String nombre = jar.equals(framework) ? null : nombreSimbolico(jar);
			if (nombre == null) {
				continue;
			}
			if (bundles.length() > 0) {
				bundles.append(",\\\n  ");
			}
			bundles.append("reference:file:").append(jar.getAbsolutePath()).append(inicio(nombre));
		}
		configuracion.mkdirs();
		PrintWriter escritor = new PrintWriter(new OutputStreamWriter(
				new FileOutputStream(new File(configuracion, "config.ini")), StandardCharsets.ISO_8859_1));
		try {
			escritor.println("osgi.bundles=" + bundles);
			escritor.println("osgi.bundles.defaultStartLevel=4");
			escritor.println("eclipse.application=" + APLICACION);
			escritor.println("eclipse.ignoreApp=false");
			escritor.println("osgi.clean=true");
			escritor.println("osgi.noShutdown=false");
			// El proveedor real de esta capacidad (org.eclipse.swt.svg) pide Java 21.
			escritor.println("org.osgi.framework.system.capabilities.extra=eclipse.swt;image.format=\"svg\";version:Version=\"1.0\"");
		} finally {
			escritor.close();
		}
	}

	private static String inicio(String nombre) {
		if (nombre.equals("org.apache.felix.scr") || nombre.equals("org.eclipse.equinox.common")
				|| nombre.equals("org.eclipse.equinox.event")) {
			return "@2:start";
		}
		if (nombre.equals("org.eclipse.core.runtime") || nombre.startsWith("ec.gob.sri.dimm.")) {
			return "@start";
		}
		return "";
	}

	private static String nombreSimbolico(File jar) throws IOException {
		if (!jar.getName().endsWith(".jar")) {
			return null;
		}
		JarFile archivo = new JarFile(jar);
		try {
			Manifest manifiesto = archivo.getManifest();
			String nombre = manifiesto == null ? null : manifiesto.getMainAttributes().getValue("Bundle-SymbolicName");
			return nombre == null ? null : nombre.split(";")[0].trim();
		} finally {
			archivo.close();
		}
	}
}
