/*
 * Drives DialogoDivDistribuido inside SoporteDialogos.enReino. In the first test a RUC type
 * without a number must be refused with its message. With the number and beneficiary type 04, the
 * dialog must accept and fill in the country, which the test never sets. The second test edits a
 * copy of a dividend that has an effective beneficiary and changes only the id number. It must be
 * accepted without retyping the beneficiary, and actualizarInformacion must keep the beneficiary
 * and the country in the original.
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
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;

import org.junit.Test;

/**
 * Dividendos distribuidos: el diálogo no acepta un beneficiario sin número de identificación y,
 * completo, con el país que el tipo de beneficiario elige por sí solo, lo agrega al anexo; al editar
 * un dividendo con beneficiario efectivo lo acepta sin volver a escribir su número.
 */
public class DialogoDivDistribuidoTest {

	@Test
	public void sinNumeroRechazadoYSociedadLocalAgregada() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			Dividendo dividendo = new Dividendo();
			dividendo.setSecuencial("1");
			dividendo.setPropietario(anexo);
			// The third argument is false here for a new dividend and true in the edit test below.
			DialogoDivDistribuido dialogo = new DialogoDivDistribuido(sitio, anexo.getDividendo(), false);
			dialogo.setModeloDatos(dividendo);
			dialogo.inicializarModeloValores();
			abrir(dialogo);

			elegir(dialogo, "cvTipoIdentif", "R");
			assertFalse(aceptar(dialogo));
			// The number check fails once a type has been chosen and the number field is still
			// empty.
			assertEquals("Debe ingresar el número de identificación.", dialogo.getErrorMessage());

			escribir(dialogo, "txtIdNumeroIden", "1790011674001");
			// Only the beneficiary type is chosen; the expected ECUADOR text shows that this
			// choice sets the country.
			elegir(dialogo, "cvTipoBenef", "04");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			anexo.agregarDividendo(dividendo);

			Dividendo agregado = anexo.getDividendo().get(0);
			assertEquals("1 RUC 1790011674001 SOCIEDAD DOMICILIADA EN ECUADOR ECUADOR", agregado.getSecuencial() + " "
					+ agregado.getDestipoRep() + " " + agregado.getNumIdentif() + " " + agregado.getDesTipoIdBenf() + " "
					+ agregado.getDesPaisRes());
		});
	}

	@Test
	public void edicionConservaElBeneficiarioEfectivo() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			Dividendo dividendo = new Dividendo();
			dividendo.setTipoIdRep("E");
			dividendo.setNumIdentif("EXT1234");
			dividendo.setTipoIdBenef("09");
			dividendo.setIdPaisRes("136");
			dividendo.setRegFiscal("01");
			dividendo.setTipoIdBeneficiarioEfectivo("C");
			dividendo.setNumIdBeneficiario("1710034065");
			anexo.agregarDividendo(dividendo);
			// The dialog edits a copy; the original changes only through actualizarInformacion
			// below.
			Dividendo copia = dividendo.crearCopiaEdicion();
			DialogoDivDistribuido dialogo = new DialogoDivDistribuido(sitio, anexo.getDividendo(), true);
			dialogo.setModeloDatos(copia);
			dialogo.inicializarModeloValores();
			abrir(dialogo);

			// Only the identification number changes; the effective beneficiary fields are never
			// touched.
			escribir(dialogo, "txtIdNumeroIden", "EXT5678");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			dividendo.actualizarInformacion(copia);

			// The new number together with the unchanged country, beneficiary type and beneficiary
			// number.
			assertEquals("EXT5678 ISLAS CAIMÁN C 1710034065", dividendo.getNumIdentif() + " " + dividendo.getDesPaisRes() + " "
					+ dividendo.getTipoIdBeneficiarioEfectivo() + " " + dividendo.getNumIdBeneficiario());
		});
	}
}
