/*
 * Drives AsistenteImportarADI through performFinish on two sample files from
 * SoporteAsistentes.anexo, without showing the wizard. The helper builds the wizard with
 * getActivePage and mostrarError redirected into lists. It then sets the selection page's tipo to
 * ARCHIVO_ACTUAL and the search page's archivoXML to the file, which replaces the user's choices
 * on those pages. A file with errors must make finish return false, open only the error viewer on
 * that same file, and report the validation message. A clean file must return true and open
 * EditorADI with its parsed data. Each test gets a new Shell that is disposed afterwards.
 */
package ec.gob.sri.dimm.adi.ui.asistentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;
import ec.gob.sri.dimm.adi.ui.SoporteUI;
import ec.gob.sri.dimm.adi.ui.asistentes.paginas.ImportarAnexoSeleccionPeriodoADI.TipoSeleccionado;
import ec.gob.sri.dimm.adi.ui.editores.EditorADI;
import ec.gob.sri.dimm.adi.ui.editores.EditorErroresInformacionADI;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorADI;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorErroresInformacionADI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Importar un anexo: uno con errores abre el visor de errores y no se importa; uno sin errores
 * abre el editor con sus datos.
 */
public class AsistenteImportarADITest {

	private final List<IEditorInput> datosAbiertos = new ArrayList<IEditorInput>();
	private final List<String> editoresAbiertos = new ArrayList<String>();
	/**
	 * Collects the messages given to mostrarError in call order. Tests pass it as the failure
	 * text, so a failing run shows what the wizard reported.
	 */
	private final List<String> errores = new ArrayList<String>();
	private Shell ventana;

	@Before
	public void abrirVentana() throws Exception {
		ventana = SoporteUI.ventana();
	}

	@After
	public void cerrarVentana() {
		ventana.dispose();
	}

	@Test
	public void anexoConErroresAbreElVisorDeErrores() throws Exception {
		File anexo = SoporteAsistentes.anexo("anexo-con-error.xml");

		// false means the import did not go through.
		assertFalse(asistente(anexo).performFinish());

		assertEquals(EditorErroresInformacionADI.ID, editoresAbiertos.get(0));
		assertEquals(anexo, ((InputEditorErroresInformacionADI) datosAbiertos.get(0)).getArchivoAnexo());
		// Exactly one editor: the error viewer opened and EditorADI did not.
		assertEquals(1, editoresAbiertos.size());
		assertTrue(errores.toString(), errores.get(0).startsWith("Se han producido errores al validar el anexo que está siendo importado."));
	}

	@Test
	public void anexoSinErroresAbreElEditorConSusDatos() throws Exception {
		assertTrue(errores.toString(), asistente(SoporteAsistentes.anexo("anexo-sin-errores.xml")).performFinish());

		assertEquals(EditorADI.ID, editoresAbiertos.get(0));
		InputEditorADI datos = (InputEditorADI) datosAbiertos.get(0);
		// The informant type and the fields below come from the content of anexo-sin-errores.xml.
		assertEquals("01", datos.getTipoInformante());
		DividendoMaster anexo = datos.getModeloDatos();
		assertEquals("1790011674001", anexo.getDatosDeclaAdi().getIdRazonSocial());
		assertEquals("2020", anexo.getDatosDeclaAdi().getAnio());
		assertEquals("1000.00", anexo.getDatosDeclUtil().get(0).getUtilidadEjer());
	}

	/** El asistente con el archivo ya elegido en sus dos páginas. */
	private AsistenteImportarADI asistente(File anexo) throws ReflectiveOperationException {
		AsistenteImportarADI asistente = new AsistenteImportarADI() {
			@Override
			protected IWorkbenchPage getActivePage() {
				return SoporteAsistentes.pagina(datosAbiertos, editoresAbiertos);
			}

			@Override
			protected void mostrarError(String mensaje) {
				errores.add(mensaje);
			}
		};
		asistente.setContainer(SoporteAsistentes.contenedor(ventana));
		asistente.addPages();
		// These assignments run after addPages, on the page objects that addPages placed in the
		// paginaSeleccion and paginaBusqueda fields.
		SoporteAsistentes.asignar(SoporteAsistentes.campo(asistente, "paginaSeleccion"), "tipo", TipoSeleccionado.ARCHIVO_ACTUAL);
		SoporteAsistentes.asignar(SoporteAsistentes.campo(asistente, "paginaBusqueda"), "archivoXML", anexo);
		return asistente;
	}
}
