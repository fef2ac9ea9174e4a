/*
 * Starts the assembled program in a child JVM, with the OSGi framework jar and stubs.jar on its
 * classpath, and reads its console output. It waits until both the window message and a catalog
 * count appear, a start error shows up, the process exits, or two minutes pass, then kills the
 * process and asserts. A reader thread fills a shared StringBuffer that the polling loop and the
 * assertions read while it writes.
 */
package ec.gob.sri.dimm.adi.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Trabajo 1: el programa armado (programa/target/programa) arranca bajo OSGi, abre la ventana
 * principal y el Activator del plug-in carga los catálogos. Necesita una pantalla (Xvfb).
 */
public class ArranqueProgramaIT {

	private static final Pattern VENTANA = Pattern.compile("Ventana principal abierta");
	/**
	 * The one or two non-space characters let the accented letter match whether it decodes as one
	 * character or two; the count must start with 1 to 9, so 0 fails but 10 passes.
	 */
	private static final Pattern CATALOGOS = Pattern.compile("Cat\\S{1,2}logos cargados: [1-9]");

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final StringBuffer salida = new StringBuffer();

	@Test
	public void arrancaAbreLaVentanaYCargaLosCatalogos() throws Exception {
		// Without DISPLAY the test is skipped, not failed.
		Assume.assumeTrue("hace falta una pantalla (DISPLAY), p. ej. Xvfb", System.getenv("DISPLAY") != null);
		File plugins = new File(System.getProperty("programa"), "plugins");
		ProcessBuilder constructor = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				new File(plugins, "org.eclipse.osgi.jar") + File.pathSeparator + new File(plugins, "stubs.jar"),
				"ec.gob.sri.dimm.api.aplicacion.Lanzador",
				"-configuration", carpeta.newFolder("configuration").getPath(),
				"-data", carpeta.newFolder("workspace").getPath(), "-consoleLog");
		// Merging stderr means one reader sees every message, including "Error start".
		constructor.redirectErrorStream(true);
		final Process proceso = constructor.start();
		Thread lector = new Thread() {
			public void run() {
				try (BufferedReader lineas = new BufferedReader(new InputStreamReader(proceso.getInputStream()))) {
					for (String linea; (linea = lineas.readLine()) != null;) {
						salida.append(linea).append('\n');
					}
				} catch (IOException e) {
					salida.append(e).append('\n');
				}
			}
		};
		lector.start();
		long limite = System.currentTimeMillis() + 120000;
		while (proceso.isAlive() && System.currentTimeMillis() < limite && salida.indexOf("Error start") < 0
				&& !(aparece(VENTANA) && aparece(CATALOGOS))) {
			Thread.sleep(200);
		}
		// Killing the process ends its stream, so the reader can finish within the bounded join.
		proceso.destroyForcibly().waitFor();
		lector.join(5000);
		assertTrue(salida.toString(), aparece(VENTANA));
		assertTrue(salida.toString(), aparece(CATALOGOS));
		assertFalse(salida.toString(), salida.indexOf("Error start") >= 0);
	}

	private boolean aparece(Pattern patron) {
		return patron.matcher(salida).find();
	}
}
