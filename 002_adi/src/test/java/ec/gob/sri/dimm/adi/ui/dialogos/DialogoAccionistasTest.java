/*
 * Drives DialogoAccionistas inside SoporteDialogos.enReino. Accepting an empty record must fail on
 * the identification type. A foreign id with a share but no person type must fail on the person
 * type. With type 02 the dialog must accept, and the record the test adds to the annex must show
 * the id in upper case, the description PERSONA NATURAL and the share with ten decimals.
 */
package ec.gob.sri.dimm.adi.ui.dialogos;

import static ec.gob.sri.dimm.adi.ui.SoporteUI.abrir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.elegir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.escribir;
import static ec.gob.sri.dimm.adi.ui.dialogos.SoporteDialogos.aceptar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;

import org.junit.Test;

/**
 * Accionistas: el diálogo no acepta datos vacíos ni una identificación del exterior sin tipo de
 * persona y, completo, su registro entra al anexo.
 */
public class DialogoAccionistasTest {

	@Test
	public void vacioRechazadoYCompletoAgregado() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			Accionista accionista = new Accionista();
			accionista.setPropietario(anexo);
			DialogoAccionistas dialogo = new DialogoAccionistas(sitio, anexo.getAccionistas(), false, anexo);
			// The model is set and its values initialised before the dialog opens.
			dialogo.setModeloDatos(accionista);
			dialogo.inicializarModeloValores();
			abrir(dialogo);

			// The identification type is the first rule that fails on an empty record.
			assertFalse(aceptar(dialogo));
			assertEquals("Debe seleccionar el tipo de identificación.", dialogo.getErrorMessage());

			elegir(dialogo, "cvTipoRepresent", "E");
			// Written in lower case; the final assertion expects AB12345.
			escribir(dialogo, "txtIdNumRepLegal", "ab12345");
			escribir(dialogo, "txtPorcentajePart", "30");
			assertFalse(aceptar(dialogo));
			assertEquals("Debe seleccionar el tipo de persona con identificación tributaria del exterior.",
					dialogo.getErrorMessage());

			elegir(dialogo, "cvTipoPersona", "02");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			// The test adds the accepted record to the annex itself.
			anexo.agregaraAccionista(accionista);

			Accionista agregado = anexo.getAccionistas().get(0);
			assertEquals("AB12345 PERSONA NATURAL 30.0000000000", agregado.getNumeroIdRepresentante() + " "
					+ agregado.getDesTipoPersona() + " " + agregado.getPorcentajePar());
		});
	}
}
