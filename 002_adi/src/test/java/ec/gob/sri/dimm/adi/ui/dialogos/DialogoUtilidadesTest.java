/*
 * Drives DialogoUtilidades inside SoporteDialogos.enReino. With profit 10000, distributed 6000 and
 * the undistributed field left empty, the dialog's subtraction rule must refuse the record.
 * Entering 4000 must be accepted. The utility the test then adds must show all three amounts with
 * two decimals, and validaExisteUtilidades on the annex must become true.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import static ec.gob.sri.dimm.adi.ui.SoporteUI.abrir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.escribir;
import static ec.gob.sri.dimm.adi.ui.dialogos.SoporteDialogos.aceptar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Información de utilidades: con la utilidad no distribuida vacía el diálogo no cuadra la resta
 * y no acepta; completa, la utilidad entra al anexo y habilita los demás módulos.
 */
public class DialogoUtilidadesTest {

	@Test
	public void noDistribuidaVaciaRechazadaYCompletaAgregada() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			DatosDeclaracionUtil utilidad = new DatosDeclaracionUtil();
			utilidad.setPropietario(anexo);
			DialogoUtilidades dialogo = new DialogoUtilidades(sitio, new ArrayList<DatosDeclaracionUtil>(), anexo, false);
			dialogo.setModeloDatos(utilidad);
			dialogo.inicializarModeloValores();
			abrir(dialogo);

			escribir(dialogo, "txtUtilidadEjer", "10000");
			// 10000 minus 6000 gives 4000, the undistributed value the rule expects.
			escribir(dialogo, "txtUtiDistrDistinta", "6000");
			// Set directly, with no focus events, so the field stays empty and no exit calculation
			// fills it.
			SoporteAsistentes.<Text>campo(dialogo, "txtUtiNoDistriEjerAnt").setText("");
			assertFalse(aceptar(dialogo));
			assertTrue(dialogo.getErrorMessage(), dialogo.getErrorMessage()
					.startsWith("La Utilidad no distribuida del ejercicio  informado debe ser igual al valor que resulte de restar"));

			// 4000 equals 10000 − 6000, so the subtraction rule is met.
			escribir(dialogo, "txtUtiNoDistriEjerAnt", "4000");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			anexo.agregarUtilidad(utilidad);

			DatosDeclaracionUtil agregada = anexo.getDatosDeclUtil().get(0);
			assertEquals("10000.00 6000.00 4000.00", agregada.getUtilidadEjer() + " " + agregada.getUtiDistrDistinta()
					+ " " + agregada.getUtiNoDistriEjerAnt());
			// After the test adds the utility, the annex reports that utilities exist.
			assertTrue(anexo.validaExisteUtilidades());
		});
	}
}
