/*
 * Runs the annex validation operation on XML resources from the test support. It checks the
 * outcome through the schema result, the error flag and the generated error file. The catalog data
 * is set up once for the class because the operation runs without any workbench. A clean annex
 * must leave no error file. An annex with an error must write the informant's header and the
 * specific message into that file.
 */
package ec.gob.sri.dimm.adi.ui.operaciones;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.nio.charset.Charset;
import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Validación de un anexo (esquema, duplicados, información) como la corren el editor, la
 * importación y el comando de validación.
 */
public class OperacionValidacionAnexoADITest {

	/**
	 * The catalog instance has to exist before inicializarData fills it, and both run once before
	 * any test.
	 */
	@BeforeClass
	public static void cargarCatalogos() throws Exception {
		DataCatalogos.crearInstancia();
		DataCatalogos.inicializarData();
	}

	@Test
	public void anexoSinErroresNoDejaArchivoDeErrores() throws Exception {
		OperacionValidacionAnexoADI operacion = new OperacionValidacionAnexoADI(SoporteAsistentes.anexo("anexo-sin-errores.xml"));

		operacion.run(new NullProgressMonitor());

		// A null schema result is accepted here just like a successful one.
		assertTrue(operacion.getResultadoValidacionEsquema() == null || operacion.getResultadoValidacionEsquema().esEstadoExitoso());
		assertNull(operacion.getArchivoErroresInformacion());
		assertFalse(operacion.isTieneErrores());
	}

	@Test
	public void anexoConErrorEscribeLosMensajes() throws Exception {
		OperacionValidacionAnexoADI operacion = new OperacionValidacionAnexoADI(SoporteAsistentes.anexo("anexo-con-error.xml"));

		operacion.run(new NullProgressMonitor());

		assertTrue(operacion.isTieneErrores());
		// The file is read with the default charset, which the assertions rely on to match the
		// accented text.
		String errores = new String(Files.readAllBytes(operacion.getArchivoErroresInformacion().toPath()), Charset.defaultCharset());
		assertTrue(errores, errores.contains("DE UTILIDADES DEL INFORMANTE [1790011674001] PRESENTA LOS SIGUIENTES ERRORES"));
		assertTrue(errores, errores.contains("\"Utilidad no distribuida del ejercicio informado\" [900.00] debe ser igual al valor registrado"));
	}
}
