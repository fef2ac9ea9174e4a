/*
 * Fills the new-annex wizard's first page the way a user would, inside SoporteUI.enReino. A wrong
 * RUC must set the page's error message and block canFinish. With the corrected RUC and a company
 * name, finish must open EditorADI. Its input must carry the chosen year, informant type,
 * identification type and number, and the name in upper case. The stub page from
 * SoporteAsistentes.pagina records the opened editor and input.
 */
package ec.gob.sri.dimm.adi.ui.asistentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionAdi;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;
import ec.gob.sri.dimm.adi.ui.SoporteUI;
import ec.gob.sri.dimm.adi.ui.editores.EditorADI;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorADI;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Test;

/**
 * Nuevo anexo: la página de información básica rechaza una identificación mal formada con su
 * mensaje y, corregida, el asistente abre el editor del anexo con los datos elegidos.
 */
public class AsistenteNuevoADITest {

	private final List<IEditorInput> datosAbiertos = new ArrayList<IEditorInput>();
	private final List<String> editoresAbiertos = new ArrayList<String>();

	@Test
	public void rechazaRucInvalidoYAbreElEditorConLosDatos() throws Exception {
		SoporteUI.enReino(ventana -> {
			AsistenteNuevoADI asistente = new AsistenteNuevoADI() {
				@Override
				protected IWorkbenchPage getActivePage() {
					return SoporteAsistentes.pagina(datosAbiertos, editoresAbiertos);
				}
			};
			asistente.setContainer(SoporteAsistentes.contenedor(ventana));
			asistente.addPages();
			IWizardPage pagina = asistente.getStartingPage();
			pagina.createControl(ventana);

			// Each combo is set to the element whose value equals the code, which fires the
			// selection listeners as a user pick would.
			SoporteUI.elegir(pagina, "cvAnio", "2020");
			SoporteUI.elegir(pagina, "cvTipoInformante", "01");
			SoporteUI.elegir(pagina, "cvTipoIdentificacion", "R");
			Text identificacion = SoporteAsistentes.campo(pagina, "txtIdentificacion");
			// The field is only set, not left, and the error below is already expected, so the
			// page checks the identification when the text changes.
			identificacion.setText("1790011675001");

			assertEquals("El número de RUC [1790011675001] no es válido.", pagina.getErrorMessage());
			// canFinish stays false while the page shows an error.
			assertFalse(asistente.canFinish());

			identificacion.setText("1790011674001");
			((Text) SoporteAsistentes.campo(pagina, "txtRazonSocial")).setText("comercial andina");
			assertTrue(pagina.getErrorMessage(), asistente.canFinish());
			assertTrue(asistente.performFinish());

			// performFinish must have opened exactly this editor first, with an InputEditorADI as
			// its input.
			assertEquals(EditorADI.ID, editoresAbiertos.get(0));
			InputEditorADI datos = (InputEditorADI) datosAbiertos.get(0);
			assertEquals("01", datos.getTipoInformante());
			DatosDeclaracionAdi declaracion = datos.getModeloDatos().getDatosDeclaAdi();
			assertEquals("2020", declaracion.getAnio());
			assertEquals("R", declaracion.getTipoIdentificacion());
			assertEquals("1790011674001", declaracion.getIdRazonSocial());
			assertEquals("COMERCIAL ANDINA", declaracion.getRazonSocial());
		});
	}
}
