package ec.gob.sri.dimm.adi.ui.dialogos;

import static ec.gob.sri.dimm.adi.ui.SoporteUI.abrir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.elegir;
import static ec.gob.sri.dimm.adi.ui.SoporteUI.escribir;
import static ec.gob.sri.dimm.adi.ui.dialogos.SoporteDialogos.aceptar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.DetallePrestamos;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
import ec.gob.sri.dimm.adi.ui.SoporteAsistentes;

import java.util.Arrays;

import org.eclipse.jface.viewers.ComboViewer;
import org.junit.Test;

/**
 * Préstamos a los accionistas: el diálogo del accionista no acepta datos vacíos y, completo, lo
 * agrega con el país que el tipo de beneficiario elige; el de la información del préstamo no
 * acepta uno sin plazo y, completo, lo agrega con las retenciones calculadas.
 */
public class DialogosPrestamoTest {

	@Test
	public void accionistaVacioRechazadoYNoResidenteAgregado() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			DividendoMaster anexo = SoporteDialogos.anexo();
			Prestamos prestamo = new Prestamos();
			prestamo.setSecuencial("1");
			DialogoPrestamos dialogo = new DialogoPrestamos(sitio, anexo.getPrestamos(), false);
			dialogo.setModeloDatos(prestamo);
			dialogo.inicializarModeloValores();
			abrir(dialogo);

			assertFalse(aceptar(dialogo));
			assertEquals("Debe seleccionar el tipo de identificación.", dialogo.getErrorMessage());

			elegir(dialogo, "cvTipoIdentificacion", "C");
			escribir(dialogo, "txtIdentificacion", "1710034065");
			elegir(dialogo, "cvtipoBeneficiario", "02");
			ComboViewer paises = SoporteAsistentes.campo(dialogo, "cvPaisResidencia");
			assertTrue(Arrays.asList(paises.getCombo().getItems()).contains("ESPAÑA"));
			elegir(dialogo, "cvRegimenFiscal", "02");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			anexo.agregarAdministradorPrestamo(prestamo);

			Prestamos agregado = anexo.getPrestamos().get(0);
			assertEquals("1710034065 999 PAIS DE NACIONALIDAD NO INDICADO NO", agregado.getNumIdentificacion() + " "
					+ agregado.getPaisResidencia() + " " + agregado.getDescripcionPaisResidencia() + " "
					+ agregado.getDescripcionRegFiscal());
		});
	}

	@Test
	public void prestamoSinPlazoRechazadoYCompletoAgregado() throws Exception {
		SoporteDialogos.enReino(sitio -> {
			Prestamos prestamo = new Prestamos();
			prestamo.setTipoBeneficiario("01");
			SoporteDialogos.anexo().agregarAdministradorPrestamo(prestamo);
			DetallePrestamos detalle = new DetallePrestamos();
			detalle.setPropietario(prestamo);
			detalle.inicializar();
			DialogoInformacionPrestamo dialogo = new DialogoInformacionPrestamo(sitio, prestamo.getDetallePrestamos(), false);
			dialogo.setModeloDatos(detalle);
			dialogo.inicializarModeloValores();
			abrir(dialogo);

			escribir(dialogo, "txtMontoPrestamo", "1000");
			escribir(dialogo, "txtTasaInteres", "5");
			assertFalse(aceptar(dialogo));
			assertEquals("Debe ingresar el valor del Plazo del préstamo", dialogo.getErrorMessage());

			escribir(dialogo, "txtPlazo", "12");
			assertTrue(dialogo.getErrorMessage(), aceptar(dialogo));
			prestamo.agregarDetallePrestamos(detalle);

			DetallePrestamos agregado = prestamo.getDetallePrestamos().get(0);
			assertEquals("01/01/2023 1000.00 5.0000 12 22.00 220.00 1220.00", agregado.getFechaPrestamoString() + " "
					+ agregado.getMontoPrestamo() + " " + agregado.getTasasInteres() + " " + agregado.getPlazo() + " "
					+ agregado.getBaseRetenSociedad() + " " + agregado.getValorRetenSociedad() + " "
					+ agregado.getBaseRetenAccionista());
		});
	}
}
