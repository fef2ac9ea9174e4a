package ec.gob.sri.dimm.adi.ui.asistentes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;
import ec.gob.sri.dimm.adi.ui.SoporteUI;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Validar un anexo externo: un archivo mal formado deja los mensajes de esquema, que el comando
 * presenta, sin validar la información.
 */
public class AsistenteValidarADITest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void archivoMalFormadoDaLosMensajesDeEsquema() throws Exception {
		File anexo = carpeta.newFile("malformado.xml");
		Files.write(anexo.toPath(), "<adi>\n<Anio>2020</adi>".getBytes(StandardCharsets.UTF_8));
		Shell ventana = SoporteUI.ventana();
		AsistenteValidarADI asistente = new AsistenteValidarADI();
		asistente.setContainer(SoporteAsistentes.contenedor(ventana));
		asistente.addPages();
		SoporteAsistentes.asignar(SoporteAsistentes.campo(asistente, "paginaBusqueda"), "archivoXML", anexo);

		// A malformed file is not a failed finish; the schema messages are kept in
		// getResultadoValidacion for the command to present.
		assertTrue(asistente.performFinish());

		ResultadoValidacion esquema = asistente.getResultadoValidacion();
		assertTrue(esquema.getMensaje(), esquema.getMensaje().startsWith("Línea 2,"));
		// No errors file and isTieneErrores false show that information validation did not run
		// after the schema failure.
		assertNull(asistente.getArchivoErroresInformacion());
		assertFalse(asistente.isTieneErrores());
		ventana.dispose();
	}
}
