/*
 * Tests the editor that displays a validation error file. The viewer is initialised with a site
 * built on a test window and an input pairing the error file with the validated annex file.
 * createPartControl then builds the text area, which must hold the file's lines. Finally the
 * viewer must still expose that input.
 */
package ec.gob.sri.dimm.adi.ui.editores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;
import ec.gob.sri.dimm.adi.ui.SoporteUI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Visor de errores: muestra el archivo de errores de la validación y el anexo validado.
 */
public class EditorErroresInformacionADITest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void muestraElArchivoDeErrores() throws Exception {
		File errores = carpeta.newFile("ADI_errores.txt");
		// The file is written with \n separators. The expected text uses %n, so each line,
		// including the last, is re-emitted with the platform line separator.
		Files.write(errores.toPath(), "ARCHIVO VALIDADO: anexo.xml\nERRORES:\nEl valor no es valido.".getBytes(StandardCharsets.UTF_8));
		File anexo = carpeta.newFile("anexo.xml");
		Shell ventana = SoporteUI.ventana();
		EditorErroresInformacionADI visor = new EditorErroresInformacionADI();

		visor.init(SoporteUI.sitio(ventana), new InputEditorErroresInformacionADI(errores, anexo));
		visor.createPartControl(ventana);

		Text texto = SoporteAsistentes.campo(visor, "txtErroresInfo");
		assertEquals(String.format("ARCHIVO VALIDADO: anexo.xml%nERRORES:%nEl valor no es valido.%n"), texto.getText());
		assertTrue(visor.getEditorInput() instanceof InputEditorErroresInformacionADI);
		// The window is disposed so its widgets do not outlive the test.
		ventana.dispose();
	}
}
