(function () {
    var header = document.querySelector('header');
    if (header) { header.style.display = 'none'; }
})();
