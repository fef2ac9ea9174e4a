/*
 * Shows a summary file in an embedded SWT Browser, with a toolbar button that prints the page.
 * init takes the file from an InputEditorTalonADI, and createPartControl loads its absolute path
 * into the browser. The editor is never dirty and its save methods do nothing.
 */
package ec.gob.sri.dimm.adi.ui.editores;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import swing2swt.layout.BorderLayout;

/**
 * Editor que despliega el talon de resumen de informacion del anexo del
 * dividendos.
 */
public class EditorTalonADI extends EditorPart {

	/**
	 * Indentificador de la instancia del editor.
	 */
	public static final String ID = "ec.gob.sri.dimm.adi.ui.editores.EditorTalonADI"; //$NON-NLS-1$

	private File archivoTalon;

	private Browser brwTalonResumen;

	@Override
	public void doSave(final IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(final IEditorSite site, final IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);

		// The input must be an InputEditorTalonADI, otherwise the cast throws ClassCastException.
		InputEditorTalonADI inputTalon = (InputEditorTalonADI) input;

		archivoTalon = inputTalon.getArchivoTalon();
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(final Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new BorderLayout(0, 0));

		brwTalonResumen = new Browser(container, SWT.BORDER);
		// The absolute file path is passed straight to setUrl, so archivoTalon must be non-null.
		brwTalonResumen.setUrl(archivoTalon.getAbsolutePath());

		ToolBar tbTalon = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
		tbTalon.setLayoutData(BorderLayout.NORTH);

		ToolItem tltmImprimir = new ToolItem(tbTalon, SWT.NONE);
		tltmImprimir.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Runs the page's window.print, which opens the browser's own print dialog for the
				// loaded summary.
				brwTalonResumen.execute("javascript:window.print();"); //$NON-NLS-1$
			}
		});
		tltmImprimir.setText("Imprimir");
	}

	@Override
	public void setFocus() {
	}
}
